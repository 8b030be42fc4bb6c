/*
 * MyBatis mapper with the same method set as the data-info mapper, but it reads knowledge items
 * from km_knowledge and folders from km_dir. Columns are aliased to the data-info names, so the
 * returned Maps carry tree_id, data_name, data_struct and the other keys. Deletes only set state
 * to '0', and the list and search reads keep only rows with state '1'.
 */
package com.velnenia.mapper;

import com.velnenia.model.KmKnowledge;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface KmKnowledgeMapper {
    String kmDatePattern=" DATE_FORMAT(create_date, '%Y-%m-%d %H:%i:%s') ";
    String kTypeString="case when k_type=1 then '列表知识'  when k_type=2 then '流程知识'  when k_type=3 then '操作知识' else '普通知识' end as data_struct_type";
    /**
     * k_type 1, 2 and 3 get labels, and every other value, null included, gets the default label.
     * db is always null and data_statistic always 1, so the keys match the data-info rows.
     */
    String kmSelectCols="select id,dir tree_id ,k_title data_name ,case when k_type=1 then '列表知识'  when k_type=2 then '流程知识'  when k_type=3 then '操作知识' else '普通知识' end as data_struct_type"
            +",k_content data_struct,null db,k_tags tags, DATE_FORMAT(create_date, '%Y-%m-%d %H:%i:%s')  create_date,1 data_statistic,k_type,tag_string ";
    String kmSelectAll=kmSelectCols+" from km_knowledge t where state='1'";

    @Select("show columns from km_knowledge")
    List<Object> showInfo();

    /**
     * Only active folders are returned, so the state label is always the first one; pid carries
     * the folder hierarchy.
     */
    @Select("SELECT id id,name title,case when state='1' then '是' else '否' end as state,id code ,null icon,0 priority,id src,1 is_leaf,pid pid,name description from km_dir where state = '1'")
    List<Map> queryDataTree();

    @Select("update km_knowledge set state='0' where id=#{id}")
    void delDateIn(String id);

    @Select(kmSelectAll)
    List<Map> getAllDataInfo();

    /**
     * Has no state filter, so soft-deleted items are still returned by id.
     */
    @Select(kmSelectCols+" from km_knowledge where id=#{id}")
    List<Map> getDadaInfoById(String id);

    @Select(kmSelectCols+" from km_knowledge t where state='1'  and  dir=#{pid}")
    List<Map> getDadaInfoByPid(@Param("pid") String pid);

    @Select(kmSelectCols+" from km_knowledge t where state='1' and k_title like concat('%',#{keyword},'%')")
    List<Map> getDataByKeyWord(@Param("keyword") String keyword);

    /**
     * data_struct_type is stored as k_type and data_struct as k_content.
     */
    @Select("insert into km_knowledge  (dir,k_title,k_type,k_tags,k_content,tag_string) values(#{parent_id},#{data_name},#{data_struct_type},#{tags},#{data_struct} ,#{tagString} )")
    void addData(@Param("id") String id, @Param("parent_id") String parent_id,@Param("data_name") String data_name,@Param("data_struct_type") int data_struct_type,@Param("data_struct") String data_struct,@Param("db") String db,
                 @Param("tags") String tags,@Param("tagString") String tagString );

    /**
     * Reads the properties of the KmKnowledge bound under the name km.
     */
    @Select("insert into km_knowledge  (dir,k_title,k_type,k_tags,k_content,tag_string) values(#{km.dir},#{km.kTitle},#{km.kType},#{km.kTags},#{km.kContent},#{km.tagString}) ")
    void addBeanData(@Param("km") KmKnowledge km);


    @Select("update km_knowledge set state='0' where id=#{id}")
    void deleteById(String id);

    /**
     * Also moves the item, because parent_id rewrites dir.
     */
    @Select("UPDATE km_knowledge set k_title=#{data_name},k_type=#{data_struct_type},k_content=#{data_struct},k_tags=#{tags},dir=#{parent_id},tag_string=#{tagString} where id=#{id}")
    void updateDate(@Param("id") String id, @Param("data_name") String data_name, @Param("data_struct_type") int data_struct_type, @Param("data_struct") String data_struct,
                    @Param("db") String db, @Param("tags") String tags, @Param("parent_id") String parent_id, @Param("tagString") String tagString);

    @Select("insert into km_dir  (pid,name) values(#{parent_id},#{tree_name}) ")
    void addDataTree(@Param("id")String id, @Param("parent_id") String parent_id,@Param("tree_name") String tree_name);

    @Select("update  km_dir set state='0'   WHERE id = #{id}")
    void delDataTree(@Param("id") String id);

    /**
     * Looks up the parent folder's name without checking state, so a soft-deleted parent still
     * answers.
     */
    @Select("SELECT name title from km_dir where id=(select pid from km_dir where id=#{id})")
    String getRightHead(String id);

    @Select("UPDATE  km_dir d set name=#{tree_name}  WHERE id = #{id}")
    void updataDataTree(@Param("tree_name")String tree_name, @Param("id") String id);

    @Select("select t.cls_id,cls_name,cls_id_path from sem_classify t")
    List<Map> queryTagsTree();

    @Select("UPDATE  km_knowledge d set tag_string=#{tagString}  WHERE id = #{id}")
    void updateTagString(@Param("tagString") String tagString,@Param("id") String id);
}
