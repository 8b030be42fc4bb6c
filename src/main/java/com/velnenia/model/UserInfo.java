/*
 * Two protected String fields, user_name and password, with no accessors.
 */
package com.velnenia.model;

public class UserInfo {
    protected String user_name;
    protected String password;
}
