/*
 * Handles users in t_sys_user, their role links in t_sys_user_role and lookups of their roles and
 * menus through MyBatis annotated SQL. Passwords are stored as the output of MySQL PASSWORD(), so
 * the login check and every password write pass plain text through that function before comparing
 * or storing. New users get an id from UUID_SHORT() together with a code. addUserRoleRelation then
 * links the user to the role with that code, so it must run after the user row exists. A state of
 * '1' marks an active user.
 */
package com.velnenia.mapper;

import com.velnenia.model.SysUser;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Reads return rows as maps, except userLogin, which MyBatis maps onto SysUser by matching column
 * names to properties. It gives null when the name, password or active state does not match.
 */
@Mapper
public interface SysUserMapper {

    /**
     * 获取所有用户
     * @return: user_id code user_name nick_name
     */
    @Select("SELECT user_id,`code`,`user_name`,`nick_name`,description,date_format(login_date,'%y-%m-%d %H:%i:%s') AS login_date FROM t_sys_user u WHERE u.state = '1'")
    List<Map> getUser();

    /**
     * The left joins keep users who have no role, and ifnull turns their missing role name into
     * ''. An empty role_name filter therefore still matches them, while 'adm' does not. Only
     * active users are returned, one row per role link.
     */
    @Select("SELECT u.user_id,u.nick_name,u.user_name,r.role_name FROM t_sys_user u LEFT JOIN t_sys_user_role ur ON u.user_id = ur.user_id LEFT JOIN t_sys_role r ON ur.role_id = r.role_id where u.nick_name LIKE concat('%',#{nick_name},'%') and ifnull(r.role_name,'') LIKE concat('%',#{role_name},'%') and u.state = '1'")
    List<Map> getURname(@Param("nick_name") String nick_name, @Param("role_name") String role_name);

    /**
     * 用户登录
     * @param user_name
     * @param pwd
     * @return
     */
    @Select("select user_id,`user_name`,nick_name from t_sys_user where `user_name`=#{user_name} and `password`=password(#{password}) and state = '1'")
    SysUser userLogin(@Param("user_name") String user_name, @Param("password") String pwd);

    /**
     * 最后用户登录时间
     * @param user_id
     */
    @Select("update t_sys_user set login_date=current_timestamp where user_id=#{user_id}")
    void userLoginTime(String user_id);

    /**
     * 用户注册
     * @param user_name
     * @param nick_name
     * @param pwd
     * @return
     */
    @Select("INSERT INTO t_sys_user (user_id,user_name,nick_name,`password`,create_date,CODE,state) VALUES (UUID_SHORT(),#{user_name},#{nick_name},password(#{password}),current_timestamp,#{code},#{state})")
    Boolean userRegist(@Param("user_name") String user_name, @Param("nick_name") String nick_name, @Param("password") String pwd, @Param("code") String code, @Param("state") int state);


    /**
     * 编辑用户
     * @param user_id
     * @param user_name
     * @param nick_name
     * @param pwd
     * @param mobile
     * @param description
     */
    @Select("UPDATE t_sys_user SET user_name=#{user_name},`password`=password(#{password}),nick_name=#{nick_name}, mobile=#{mobile}, description=#{description},modify_date=current_timestamp WHERE user_id=#{user_id}")
    void updateUser(@Param("user_id") String user_id, @Param("user_name") String user_name, @Param("nick_name") String nick_name, @Param("password") String pwd, @Param("mobile") String mobile, @Param("description") String description);

    /**
     * Deletes only the user row; its t_sys_user_role links are removed separately by
     * deleteUserRoleById.
     */
    @Select("delete from t_sys_user where user_id=#{user_id}")
    void deleteSysUserById(String user_id);

    /**
     * 按照角色获取用户
     * @return：user_id nick_name code password mobile user_name role_name state description login_date
     */
    @Select("SELECT u.user_id,u.nick_name,r.code,u.password,u.mobile,u.user_name,r.role_name,u.state,u.description,date_format(u.login_date,'%y-%m-%d %H:%i:%s') AS login_date FROM t_sys_user u LEFT JOIN t_sys_user_role ur ON u.user_id = ur.user_id LEFT JOIN t_sys_role r ON ur.role_id = r.role_id")
    List<Map> getRoleUser();

    //姓名站位  用户名站位  角色站位
    @Select("SELECT u.user_id,u.nick_name,u. password,u.mobile,u.user_name,r.role_name,u.state,u.description,date_format(u.login_date,'%y-%m-%d %H:%i:%s') AS login_date FROM t_sys_user u LEFT JOIN t_sys_user_role ur ON u.user_id = ur.user_id LEFT JOIN t_sys_role r ON ur.role_id = r.role_id WHERE u.nick_name LIKE concat('%',#{nick_name},'%') and ifnull(r.role_name,'') like CONCAT('%',#{role_name},'%') and u.user_name LIKE concat('%',#{user_name},'%')")
    List<Map> searchUser(@Param("nick_name") String nick_name, @Param("role_name") String role_name, @Param("user_name") String user_name);


    /*
    通过user_name查询user_id
     */
    @Select("SELECT user_id from t_sys_user WHERE user_name=#{user_name}")
    List<Map> getUserId(String user_name);

    /**
     * Returns an active user's role_id through MyBatis single-row mapping. The result is null when
     * the user is missing, inactive or has no role link, and MyBatis throws when the user has more
     * than one link.
     */
    @Select("SELECT r.role_id from t_sys_role r LEFT JOIN t_sys_user_role ur ON (r.role_id=ur.role_id) LEFT JOIN t_sys_user u ON (ur.user_id=u.user_id) WHERE u.user_id = #{user_id} and u.state='1'")
    String getRoleId(String user_id);

    /**
     * Looks the user up by login name with no state filter, so disabled users are returned too.
     * nick_name comes back under the key name.
     */
    @Select("SELECT user_id,nick_name name,mobile,state,code,home_url FROM t_sys_user WHERE user_name = #{username};")
    List<Map> getUserInfo(String username);

    /**
     * Returns the stored PASSWORD() hash, not the plain text the user typed.
     */
    @Select("SELECT nick_name,user_name,password FROM t_sys_user WHERE user_id = #{user_id};")
    List<Map> getEditUserInfo(String user_id);

    /**
     * password goes through PASSWORD() here, so callers pass plain text. Passing the hash read by
     * getEditUserInfo would store a hash of that hash.
     */
    @Select("update t_sys_user set nick_name=#{nick_name},password=password(#{password}) WHERE user_id = #{user_id};")
    void updateUserInfo(@Param("nick_name") String nick_name, @Param("password") String password, @Param("user_id") String user_id);

    /**
     * The WHERE on u turns the left joins into a match on that one active user, giving one row per
     * assigned role with the nick name under power_name.
     */
    @Select("SELECT ur.role_id,r.role_name,r.code,u.`user_name` AS username,u.`nick_name` AS power_name,r.create_date FROM t_sys_role r LEFT JOIN t_sys_user_role ur ON (r.role_id = ur.role_id) LEFT JOIN t_sys_user u ON (ur.user_id = u.user_id) WHERE u.user_id = #{user_id} and u.state='1'")
    List<Map> getRoleInfo(String user_id);

    /**
     * Lists menus linked to one active role. The filter on r keeps only menus that have a link row
     * for it, including menus whose own state is 0.
     */
    @Select("select m.menu_id,r.role_name,m.menu_name,m.is_leaf,m.priority,m.create_date,m.description from t_sys_menu m LEFT JOIN t_sys_role_menu rm ON m.menu_id=rm.menu_id LEFT JOIN t_sys_role r ON rm.role_id=r.role_id WHERE r.role_id=#{role_id} and r.state='1'")
    List<Map> getMenuInfo(String role_id);

    /**
     * Inserts one link for each role whose code equals the user's code, stamped with the user's
     * create_date. Rows are picked only when the stored user code equals the code argument, so a
     * mismatch inserts nothing. If no role has that code, the left join yields a row with a NULL
     * role_id.
     */
    @Select("INSERT INTO t_sys_user_role (user_id,role_id,create_date) SELECT u.user_id,r.role_id,u.create_date FROM t_sys_user u LEFT JOIN t_sys_role r ON u.`code` = r.`code` WHERE u.user_name = #{user_name} and u.`code` = #{code}")
    void addUserRoleRelation(@Param("user_name")String user_name, @Param("code") String code);

    /**
     * hideSysUser and showSysUser run the same statement, so the state argument decides the
     * outcome; for example, hideSysUser(0, id) disables the user.
     */
    @Select("update t_sys_user set state=#{state} where user_id=#{user_id}")
    void hideSysUser(@Param("state") int state, @Param("user_id") String user_id);

    /**
     * showSysUser(1, id) restores a user to the active state that the login and list reads
     * require.
     */
    @Select("update t_sys_user set state=#{state} where user_id=#{user_id}")
    void showSysUser(@Param("state") int state, @Param("user_id") String user_id);

    /**
     * Removes all role links of the user, which deleteSysUserById leaves behind.
     */
    @Select("delete from t_sys_user_role where user_id=#{user_id}")
    void deleteUserRoleById(String user_id);
}
