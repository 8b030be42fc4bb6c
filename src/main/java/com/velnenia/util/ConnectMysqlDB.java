/*
 * Opens a MySQL connection from the connect.mysql.url, username and password properties, read from
 * the Spring Environment through ApplicationContextUtil. A driver or connection failure is printed
 * and turned into a null return, so callers must check for null and must close any connection they
 * get.
 */
package com.velnenia.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.springframework.core.env.Environment;

/**
 * 连接mysql数据库
 */
public class ConnectMysqlDB {

    public static Connection getConnection() {
        try {
            //       1.加载驱动类
            Class.forName("com.mysql.jdbc.Driver");// 数据库驱动
            Environment env = ApplicationContextUtil.getCtx().getEnvironment();
            //       2.连接的url地址
            String dbUrl = env.getProperty("connect.mysql.url");
            //       3.连接登录用户名
            String dbUser = env.getProperty("connect.mysql.username");
            //       4.数据库密码
            String dbPwd = env.getProperty("connect.mysql.password");
            //       5.Connection连接对象
            Connection con = DriverManager.getConnection(dbUrl, dbUser, dbPwd);
            return con;
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
