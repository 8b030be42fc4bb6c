package com.velnenia.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 连接mysql数据库
 */
public class ConnectMysqlDB {

    /**
     * Opens a new connection on every call and never closes it, so the caller must close it. If
     * the driver or the connection fails, the stack trace is printed and null is returned.
     */
    public static Connection getConnection() {
        try {
            //       1.加载驱动类
            Class.forName("com.mysql.jdbc.Driver");// 数据库驱动
            //       2.连接的url地址
            String dbUrl = "jdbc:mysql://203.0.113.10:6907/tosens_release?useUnicode=true&characterEncoding=utf-8&useSSL=false";
            //       3.连接登录用户名
            String dbUser = "root";
            //       4.数据库密码
            String dbPwd = "<DB_PASSWORD>";
            //       5.Connection连接对象
            Connection con = DriverManager.getConnection(dbUrl, dbUser, dbPwd);
            return con;
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
