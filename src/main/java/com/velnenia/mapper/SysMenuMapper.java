/*
 * Maps menu and role-menu SQL onto MyBatis annotated methods over t_sys_menu and t_sys_role_menu,
 * returning rows as maps keyed by column aliases such as id for menu_id, pid for parent_id and
 * title for menu_name. Menus form a tree through parent_id. A parent's is_leaf is changed only by
 * updateParentMenu, updateShowParentMenu and updateParentLeaf, never by addMenu, hideMenu or
 * showMenu, so keeping it in step with its children is left to the caller. Most reads keep only
 * rows whose state is '1' and sort by serial_number. Writes are declared with @Select and return
 * void, so callers get no affected-row count.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysMenuMapper {

    //获取所有可用菜单
    @Select("SELECT menu_id id,menu_name title,case when state='1' then '是' else '否' end as state,code ,icon,priority,src,is_leaf,parent_id pid,description,serial_number from t_sys_menu where state = '1' order by serial_number ")
    List<Map> getMenu();

    //获取所有菜单(包含不可用菜单)
    @Select("SELECT menu_id id,menu_name title,case when state='1' then '是' else '否' end as state,code ,icon,priority,src,is_leaf,parent_id pid,description,serial_number from t_sys_menu order by serial_number")
    List<Map> getMenuSate();

    //查询单个菜单信息表
    @Select("SELECT m.menu_id id,m.menu_name title,m.icon,m.parent_id pid,priority,case when m.state='1' then '是' else '否' end as state,m.src,m.description,m.is_leaf,m.serial_number FROM t_sys_menu m WHERE menu_id = #{id} and state = '1' order by serial_number")
    List<Map> getMenuInfo(@Param("id") String id);

    //查询父菜单名
    @Select("SELECT menu_name pname,menu_id,priority,is_leaf,serial_number FROM t_sys_menu WHERE menu_id = #{pid} and state = '1' order by serial_number;")
    List<Map> getParentName(String pid);

    //查询角色对应菜单
    @Select("SELECT m.menu_id id,m.menu_name title,m.code,m.icon,m.parent_id pid,m.serial_number,priority,m.src FROM t_sys_menu m LEFT JOIN t_sys_role_menu rm ON m.menu_id = rm.menu_id LEFT JOIN t_sys_role r ON r.role_id = rm.role_id WHERE r.role_id = #{id} and m.state = '1' order by serial_number")
    List<Map> getMenuById(@Param("id") String id);

    //查询父菜单名字以及id、排序
    @Select("SELECT menu_id pid , menu_name title ,serial_number FROM t_sys_menu where state = 1  ORDER BY serial_number")
    List<Map> getMenuParentName();

    //新增菜单
    @Select("INSERT INTO t_sys_menu (menu_id,code,menu_name,parent_id,is_leaf,src,priority,create_date,description,state,serial_number) VALUES (UUID_SHORT(),#{code},#{menu_name},#{parent_id},#{is_leaf},#{src},#{priority},CURRENT_TIMESTAMP,#{description},#{state},#{serialNumber});")
    void addMenu(@Param("code") String code,@Param("menu_name") String menu_name,@Param("parent_id") String parent_id,@Param("is_leaf") int is_leaf,@Param("src") String src,@Param("priority") int priority,@Param("description") String description,@Param("state") String state,@Param("serialNumber") String serialNumber);

    //修改菜单
    @Select("UPDATE t_sys_menu m set m.menu_name = #{menu_name},m.parent_id = #{pid},m.code=#{code},modify_time=CURRENT_TIMESTAMP,src=#{src},description=#{description},serial_number=#{serialNumber} WHERE menu_id = #{menu_id}")
    void updateMenu(@Param("menu_id") String menu_id,@Param("menu_name") String menu_name,@Param("pid") String pid,@Param("src") String src,@Param("description") String description,@Param("serialNumber") String serialNumber,@Param("code") String code);

    //修改角色对应的菜单
    @Select("UPDATE t_sys_role_menu rm set rm.menu_id = #{new_id},modify_time=CURRENT_TIMESTAMP,description=#{description} WHERE rm.role_id = #{role_id} and menu_id = #{menu_id}")
    void updateMenuById(@Param("new_id") String new_id,@Param("menu_id") String menu_id,@Param("role_id") String role_id,@Param("description") String description);

    //停用菜单
    @Select("UPDATE t_sys_menu set state = 0 WHERE menu_id = #{menu_id}")
    void hideMenu(String menu_id);

    /**
     * Sets is_leaf to 0 on the row whose menu_id equals the argument, the one String being bound
     * to #{parent_id}. By the rule noted at parentLeaf, 0 marks a parent with no child menus; the
     * statement sets it without counting other active children. An unknown id updates no row and
     * raises no error.
     */
    @Select("UPDATE t_sys_menu set is_leaf = 0 WHERE menu_id = #{parent_id}")
    void updateParentMenu(String parent_id);

    //启用被停用菜单
    @Select("UPDATE t_sys_menu set state = 1 WHERE menu_id = #{menu_id}")
    void showMenu(String menu_id);

    /**
     * Writes is_leaf 1 on the given parent, marking it as having child menus under the 0/1 rule
     * noted at parentLeaf. It is the counterpart of updateParentMenu and, like it, changes no
     * other column.
     */
    @Select("UPDATE t_sys_menu set is_leaf = 1 WHERE menu_id = #{parent_id}")
    void updateShowParentMenu(String parent_id);

    //查询菜单和用户
    @Select("SELECT u.`nick_name`,r.role_name,r.role_id,m.icon,m.menu_id,m.menu_name name,m.parent_id AS 'pid',m.priority,m.src as 'key' FROM t_sys_menu m LEFT JOIN t_sys_role_menu rm ON (m.menu_id = rm.menu_id) LEFT JOIN t_sys_role r ON (r.role_id = rm.role_id) LEFT JOIN t_sys_user_role ur ON (r.role_id = ur.role_id) LEFT JOIN t_sys_user u ON (ur.user_id = u.user_id) WHERE u.user_name = #{user_name} AND u.state = 1 and m.state = 1 ORDER BY m.serial_number ")
    List<Map> getMenuByUser(@Param("user_name") String user_name);

    //搜索菜单
    @Select("SELECT m.menu_id id,m.menu_name title,m.icon,m.parent_id pid,m.serial_number,m.src,m.description,m.priority,m.is_leaf FROM t_sys_menu m WHERE menu_name LIKE concat('%',#{menu_name},'%') order by serial_number")
    List<Map> searchMenu(@Param("menu_name") String menu_name);

    //查询菜单权限表
    @Select("SELECT m.menu_id id,m.menu_name title, CASE WHEN m.state = '1' THEN '是' ELSE '否' END AS state,m.code,m.icon,m.src,m.is_leaf,m.parent_id pid,m.description, CASE WHEN rm.role_id IS NULL THEN 0 ELSE 1 END AS 'power_state' from t_sys_menu m LEFT JOIN t_sys_role_menu rm on m.menu_id = rm.menu_id and rm.role_id = #{role_id} WHERE m.state = '1';")
    List<Map> getMenuByRoleId(String role_id);

    //授予或撤销角色权限
    @Select("INSERT INTO t_sys_role_menu (menu_id,role_id,modify_time) VALUES (#{menu_id},#{role_id},CURRENT_TIMESTAMP)")
    void addRoleMenu(@Param("menu_id") String menu_id,@Param("role_id") String role_id);

    /**
     * Removes every menu link of the role at once, so granting a new set of menus means this
     * delete followed by one addRoleMenu call per menu. An unknown role_id deletes nothing.
     */
    @Select("DELETE from t_sys_role_menu where role_id = #{role_id}")
    void deleteRoleMenu(@Param("role_id") String role_id);

    //判断父级下是否有菜单 0为无  1为有
    @Select("SELECT is_leaf as p_leaf FROM t_sys_menu WHERE menu_id = #{parent_id}")
    Integer parentLeaf(@Param("parent_id") String parent_id);

    /**
     * Writes any given flag to the parent's is_leaf, for example updateParentLeaf(1, id) to mark
     * it as having children. parentLeaf above returns that flag as an Integer. It is null when no
     * menu has that id, so unboxing it into an int would throw NullPointerException.
     */
    @Select("UPDATE t_sys_menu m set m.is_leaf = #{p_is_leaf} WHERE m.menu_id = #{parent_id}")
    void updateParentLeaf(@Param("p_is_leaf") int p_is_leaf, @Param("parent_id") String parent_id);
}
