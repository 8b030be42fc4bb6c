/*
 * Builds JDBC connections for Oracle or MySQL from a map whose SERVER, PORT, USERNAME, PWD and
 * SERVICE entries must be Strings; any other type fails the cast with ClassCastException. Driver
 * and connection errors propagate to the caller, and each returned connection belongs to the
 * caller to close.
 */
package com.velnenia.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

/**
 * 通用连接数据库
 */
public class ConnectDB {

    /******************************************
     *
     * 通用oracle连接
     *
     *****************************************/
    public static Connection getOracleConnection(Map map) throws SQLException, ClassNotFoundException {
        String server = (String) map.get("SERVER");
        String port = (String) map.get("PORT");
        String username = (String) map.get("USERNAME");
        String pwd = (String) map.get("PWD");
        String service = (String) map.get("SERVICE");

        Connection con = null;
        // 步骤1：加载一个Oracle驱动程序
        Class.forName("oracle.jdbc.driver.OracleDriver");
        System.out.println("开始尝试连接数据库！");
        // Example: SERVER "db1", PORT "1521" and SERVICE "orcl" give
        // jdbc:oracle:thin:@db1:1521:orcl, and a missing key becomes the text null in the URL.
        String url = "jdbc:oracle:thin:@" + server + ":" + port + ":" + service;
        // 获取要连接的数据库的地址——可以根据实际情况来进行修改

        // 步骤2：建立一个Connection对象
        con = DriverManager.getConnection(url, username, pwd);

        System.out.println("连接成功！");
        return con;
    }

    /******************************************
     *
     * 通用MySql连接
     *
     *****************************************/
    public static Connection getMysqlConnection(Map map) throws SQLException, ClassNotFoundException {
        String server = (String) map.get("SERVER");
        String port = (String) map.get("PORT");
        String username = (String) map.get("USERNAME");
        String pwd = (String) map.get("PWD");
        String service = (String) map.get("SERVICE");

        Connection conn = null;
        // Credentials go into the URL query string instead of being passed as separate arguments,
        // so an ampersand or equals sign in USERNAME or PWD changes how the parameters split.
        String url = "jdbc:mysql://" + server + ":" + port + "/" + service
                + "?user=" + username
                + "&password=" + pwd
                + "&useUnicode=true&useOldAliasMetadataBehavior=true&characterEncoding=UTF8";
        // 声明Class对象，并且添加驱动，此时在项目中导入jar包就行
        Class.forName("com.mysql.jdbc.Driver");
        System.out.println("成功加载MySQL驱动程序");
        // 通过DriverManager的getConnection()方法连接该路径对应的数据库
        conn = DriverManager.getConnection(url);
        System.out.println("连接成功！");
        return conn;
    }
}
