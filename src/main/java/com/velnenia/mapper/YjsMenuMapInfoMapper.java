/*
 * Serves two menu stores. iadb.yjs_menu_map_info1 holds menu entries whose state '1' marks them
 * active and whose parent_id links them into a tree. t_sys_menu is reached through
 * t_sys_role_menu, t_sys_role, t_sys_user_role and t_sys_user, which grant menus to roles and
 * roles to users. Most reads alias menu_name to title and parent_id to pid. Several flag columns
 * are turned into '是' for the matching value and '否' otherwise.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper

public interface YjsMenuMapInfoMapper {

    /**
     * Only active entries are returned. A NULL flag falls to the ELSE branch, so isleaf 'Y' gives
     * '是' while 'N' or NULL gives '否'.
     */
    @Select("SELECT   id,menu_name title,sub_menu, menu_abbrev,case when state='1' then '是' else '否' end as state ,case when isleaf='Y' then '是' else '否' end as isleaf, case when is_hot_menu='1' then '是' else '否' end as  is_hot_menu , case when has_url='1' then '是' else '否' end as has_url,parent_id pid,description from iadb.yjs_menu_map_info1 where state = '1' ;")
    List<Map> getMenu();

    /**
     * There is no state filter, so hidden entries are listed too, and isleaf stays as stored.
     */
    @Select("SELECT   id,menu_name title, case when state='1' then '是' else '否' end as state, isleaf,parent_id pid,description from iadb.yjs_menu_map_info1 ;")
    List<Map> getMenuSate();

    /**
     * The result is a list even though it is filtered by id. It is empty when the entry is hidden
     * or absent.
     */
    @Select("SELECT   m.id,m.menu_name title, m.parent_id pid, case when m.state='1' then '是' else '否' end as state, m.description,m.isleaf FROM iadb.yjs_menu_map_info1 m WHERE id = #{id} and state = '1';")
    List<Map> getMenuInfo(@Param("id") String id);

    @Select("select id, menu_name  ,parent_id , isleaf from iadb.yjs_menu_map_info1 where id = #{pid} and state = '1';")
    List<Map> getParentName(Integer pid);

    /**
     * There is no state filter, so this also finds hidden entries, for example ones being edited.
     */
    @Select("SELECT   m.id,   role_id,service_package,first_level  ,m.menu_name,m.menu_abbrev, m.parent_id    FROM iadb.yjs_menu_map_info1 m   where id=#{id}")
    List<Map>  getMenuById(@Param("id")Integer id);

    @Select("insert into  iadb.yjs_menu_map_info1 (role_id, service_package,first_level ,menu_name,description,sub_menu ,menu_abbrev,has_url,isleaf,is_hot_menu ,parent_id,state ) values (#{role_id},#{service_package},#{first_level},#{menu_name},#{description},#{sub_menu},#{menu_abbrev},#{has_url},#{isleaf},#{is_hot_menu},#{parent_id},#{state}) ;")
    void addMenu(@Param("role_id")String role_id, @Param("service_package")String service_package,@Param("first_level")String first_level,@Param("menu_name")String menu_name,@Param("description")String description,
                 @Param("sub_menu")String sub_menu,@Param("menu_abbrev")String menu_abbrev,@Param("has_url")Integer has_url,@Param("isleaf")char isleaf,@Param("is_hot_menu")Integer is_hot_menu,
                 @Param("parent_id")Integer parent_id, @Param("state")Integer state);

    /**
     * parent_id and state are never changed, so moving or hiding an entry needs other statements.
     */
    @Select("UPDATE  iadb.yjs_menu_map_info1 m set m.role_id = #{role_id},m.service_package = #{service_package},m.first_level = #{first_level},m.menu_name = #{menu_name},m.description = #{description} ,m.sub_menu=#{sub_menu},m.menu_abbrev=#{menu_abbrev},m.has_url = #{has_url} ,m.isleaf=#{isleaf},m.is_hot_menu = #{is_hot_menu}   WHERE m.id = #{id}")
    void updateMenu(@Param("id")Integer id,@Param("role_id")String role_id, @Param("service_package")String service_package,@Param("first_level")String first_level,@Param("menu_name")String menu_name,@Param("description")String description,
                    @Param("sub_menu")String sub_menu,@Param("menu_abbrev")String menu_abbrev,@Param("has_url")Integer has_url,@Param("isleaf")char isleaf,@Param("is_hot_menu")Integer is_hot_menu );

    /**
     * Works on t_sys_role_menu and repoints one role's link from menu_id to new_id, stamping
     * modify_time. For example, role r1 with link m5 and new_id m9 now links to m9.
     */
    @Select("UPDATE t_sys_role_menu rm set rm.menu_id = #{new_id},modify_time=CURRENT_TIMESTAMP,description=#{description} WHERE rm.role_id = #{role_id} and menu_id = #{menu_id}")
    void updateMenuById(@Param("new_id") String new_id,@Param("menu_id") String menu_id,@Param("role_id") String role_id,@Param("description") String description);

    /**
     * Setting state 0 removes the entry from getMenu, getMenuInfo and getParentName.
     */
    @Select("UPDATE iadb.yjs_menu_map_info1  set state = 0 WHERE id = #{id}")
    void hideMenu(Integer id);

    /**
     * Writes isleaf 'Y' on the row whose id is the given parent_id.
     */
    @Select("UPDATE iadb.yjs_menu_map_info1 set isleaf ='Y' WHERE  id = #{parent_id}")
    void updateParentMenu(Integer parent_id);

    /**
     * Acts on t_sys_menu, which uses menu_id and state 1, not the yjs table.
     */
    @Select("UPDATE t_sys_menu set state = 1 WHERE menu_id = #{menu_id}")
    void showMenu(String menu_id);

    /**
     * Sets is_leaf to 1 on the t_sys_menu row whose menu_id is the given parent_id.
     */
    @Select("UPDATE t_sys_menu set is_leaf = 1 WHERE menu_id = #{parent_id}")
    void updateShowParentMenu(String parent_id);

    /**
     * The WHERE conditions on u and m drop rows the left joins would keep without a user, so only
     * menus reachable through the user's roles remain. A menu granted through two of the user's
     * roles appears twice.
     */
    @Select("SELECT u.`nick_name`,r.role_name,r.role_id,m.icon,m.menu_id,m.menu_name name,m.parent_id AS 'pid',m.priority,m.src as 'key' FROM t_sys_menu m LEFT JOIN t_sys_role_menu rm ON (m.menu_id = rm.menu_id) LEFT JOIN t_sys_role r ON (r.role_id = rm.role_id) LEFT JOIN t_sys_user_role ur ON (r.role_id = ur.role_id) LEFT JOIN t_sys_user u ON (ur.user_id = u.user_id) WHERE u.user_name = #{user_name} AND u.state = 1 and m.state = 1 ORDER BY m.create_date ASC;")
    List<Map> getMenuByUser(@Param("user_name") String user_name);

    /**
     * There is no state filter, and the name matches as a substring. An empty name returns every
     * menu.
     */
    @Select("SELECT m.menu_id id,m.menu_name title,m.icon,m.parent_id pid,m.src,m.description,m.priority,m.is_leaf FROM t_sys_menu m WHERE menu_name LIKE concat('%',#{menu_name},'%')")
    List<Map> searchMenu(@Param("menu_name") String menu_name);

    /**
     * Putting role_id in the join rather than in WHERE keeps every active menu. If role r1 holds
     * menu A but not B, A gets power_state 1 and B gets 0.
     */
    @Select("SELECT m.menu_id id,m.menu_name title, CASE WHEN m.state = '1' THEN '是' ELSE '否' END AS state,m.code,m.icon,m.src,m.is_leaf,m.parent_id pid,m.description, CASE WHEN rm.role_id IS NULL THEN 0 ELSE 1 END AS 'power_state' from t_sys_menu m LEFT JOIN t_sys_role_menu rm on m.menu_id = rm.menu_id and rm.role_id = #{role_id} WHERE m.state = '1';")
    List<Map> getMenuByRoleId(String role_id);

    @Select("INSERT INTO t_sys_role_menu (menu_id,role_id,modify_time) VALUES (#{menu_id},#{role_id},CURRENT_TIMESTAMP)")
    void addRoleMenu(@Param("menu_id") String menu_id,@Param("role_id") String role_id);

    /**
     * Removes all of the role's menu links in one statement, after which getMenuByRoleId reports
     * power_state 0 everywhere.
     */
    @Select("DELETE from t_sys_role_menu where role_id = #{role_id}")
    void deleteRoleMenu(@Param("role_id") String role_id);

    /**
     * Reads the parent's is_leaf as a primitive int. Its counterpart updateParentLeaf writes that
     * value back.
     */
    @Select("SELECT is_leaf as p_leaf FROM t_sys_menu WHERE menu_id = #{parent_id}")
    int parentLeaf(@Param("parent_id")String parent_id);

    /**
     * Stores p_is_leaf on the t_sys_menu row whose menu_id is parent_id.
     */
    @Select("UPDATE t_sys_menu m set m.is_leaf = #{p_is_leaf} WHERE m.menu_id = #{parent_id}")
    void updateParentLeaf(@Param("p_is_leaf")int p_is_leaf, @Param("parent_id") String parent_id);
}
