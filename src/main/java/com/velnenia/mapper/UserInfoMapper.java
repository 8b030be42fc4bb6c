/*
 * Queries r_user_info for logins and name lookups, and inserts new user rows.
 */
package com.velnenia.mapper;

import com.velnenia.model.UserInfo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface UserInfoMapper {
    /**
     * Matches only when both name and password equal the stored columns. MyBatis returns null when
     * no row matches and throws if more than one does.
     */
    @Select("select * from r_user_info where user_name=#{user_name} and password=#{password}")
    UserInfo userLogin(@Param("user_name") String user_name, @Param("password") String password);
    @Select("insert into r_user_info(user_name,password) values(#{user_name},#{password})")
    UserInfo userRegist(@Param("user_name") String user_name, @Param("password") String password);
    /**
     * Returns 0 when the name is unused, and a value above 1 means duplicate names are stored.
     */
    @Select("select count(*) from r_user_info where user_name=#{user_name}")
    int countByUserName(@Param("user_name") String user_name);
}
