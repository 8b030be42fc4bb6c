/*
 * Reads and writes roles in t_sys_role and users' role assignments through MyBatis annotated SQL,
 * returning rows as maps. A state of '1' marks an active role. Most reads and updateRole keep only
 * active roles, while hideRole and showRole flip the flag. deleteRole removes the row outright and
 * leaves t_sys_user_role and t_sys_role_menu untouched. updateCode and updateUserRole find a role
 * from a single text that may be either its name or its code.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * addRole takes role_id from MySQL UUID_SHORT(), so callers never supply an id and cannot know it
 * from the void return.
 */
@Mapper
public interface SysRoleMapper {

    /**
     * 获取角色列表:角色名称，角色描述，角色的编码
     * @return
     */
    @Select("select role_name,`code`,role_id,description,state from t_sys_role r where r.state = 1;")
    List<Map> getRoleName();


    /**
     * 获取所有角色列表
     * @return :role_id role_name code description create_date
     */
    @Select("SELECT role_id,role_name,`code`,description,create_date FROM t_sys_role r WHERE state = 1;")
    List<Map> getRole();

    /**
     *获取一个角色信息
     * @param role_id
     * @return : code role_name 角色编码 角色名称 用户名、 用户名称、 角色描述
     */
    @Select("SELECT r.role_id,r.role_name,r.`code`,u.user_name,u.user_id,u.nick_name,r.description,r.create_date FROM t_sys_role r LEFT JOIN (t_sys_user_role ur JOIN t_sys_user u ON (ur.user_id = u.user_id and u.state = 1)) ON (r.role_id = ur.role_id) WHERE r.role_id = #{role_id} and r.state = 1;")
    List<Map> getRoleInfo(@Param("role_id") String role_id);

    /**
     * 添加角色
     * @param role_name
     * @param code
     * @param role_type
     * @param desc
     */
    @Select("INSERT INTO t_sys_role (role_id,role_name,code,role_type,description,create_date,state) VALUES (UUID_SHORT(),#{role_name},#{code},#{role_type},#{description},current_timestamp,#{state})")
    void addRole(@Param("role_name") String role_name, @Param("code") String code, @Param("role_type") String role_type, @Param("description") String desc, @Param("state") String state);

    /**
     * 编辑角色
     * @param role_name
     * @param description
     * @param role_id
     */
    @Select("update t_sys_role set role_name=#{role_name},description=#{description},modify_date=current_timestamp where role_id = #{role_id} and state='1'")
    void updateRole(@Param("role_name") String role_name, @Param("description") String description, @Param("role_id") String role_id);

    /**
     * Copies the code of the role whose name or code equals the given text into the user row. The
     * subquery ignores role state. With no match the user's code becomes NULL, and if more than
     * one role matches, MySQL rejects the statement.
     */
    @Select("UPDATE t_sys_user u set u.code =(select code from t_sys_role where (role_name=#{code} or code=#{code})) ,modify_date=current_timestamp WHERE user_id = #{user_id}")
    void updateCode(@Param("code") String code, @Param("user_id") String user_id);

    /**
     * Points every t_sys_user_role row of the user at the active role matched by name or code.
     * With no active match, role_id becomes NULL. A user with no link row is left unchanged, so
     * the link must already exist, as created by addUserRoleRelation in the user mapper.
     */
    @Select("UPDATE t_sys_user_role ur set ur.role_id = (SELECT r.role_id FROM t_sys_role r WHERE (r.role_name=#{code} or r.code=#{code}) and state=1) WHERE ur.user_id = #{user_id}")
    void updateUserRole(@Param("code") String code, @Param("user_id") String user_id);

    /**
     * 删除角色
     * @param role_id
     */
    @Select("delete from t_sys_role where role_id=#{role_id}")
    void deleteRole(@Param("role_id") String role_id);

    /**
     * 按照角色获取用户
     * @return：role_id role_name user_name nick_name user_state role_state create_date
     */
    @Select("SELECT ur.role_id,r.role_name,u.user_name,u.nick_name,u.state as 'user_state',r.state as 'role_state',r.create_date FROM t_sys_role r LEFT JOIN t_sys_user_role ur ON (r.role_id = ur.role_id) LEFT JOIN t_sys_user u ON (ur.user_id = u.user_id);")
    List<Map> getAllRoleInfo();

    /**
     * 停用角色
     */
    @Select("update t_sys_role set state='0' where role_id = #{role_id}")
    void hideRole(@Param("role_id") String role_id);

    /**
     * Writing '1' makes the role visible again to every read here that filters on state = 1,
     * reversing hideRole.
     */
    @Select("update t_sys_role set state='1' where role_id = #{role_id}")
    void showRole(@Param("role_id") String role_id);

    /**
     * Both filters apply together as substring matches on active roles, and an empty string
     * matches everything. For example, code '' with role_name 'adm' returns each active role whose
     * name contains adm. A null argument makes concat return NULL, so no row matches.
     */
    @Select("SELECT r.role_id,r.role_name,r.`code`,r.description,r.create_date FROM t_sys_role r WHERE r.code LIKE concat('%',#{code},'%') and r.role_name LIKE concat('%',#{role_name},'%') and r.state = 1;")
    List<Map> searchRole(@Param("code") String code, @Param("role_name") String role_name);

    /**
     * Returns active roles under the title and id keys that the menu mapper also uses for its
     * rows.
     */
    @Select("select role_name title,role_id id,icon,description,state from t_sys_role r where r.state = 1;")
    List<Map> getRoleList();

}
