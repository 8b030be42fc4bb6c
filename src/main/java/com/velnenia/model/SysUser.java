/*
 * Only user_id has a getter; user_name and nick_name have none.
 */
package com.velnenia.model;

public class SysUser {
    protected String user_id;
    protected String user_name;
    protected String nick_name;

    public String getUser_id() {
        return user_id;
    }
}
