/*
 * An empty declaration with no fields, methods or constructors written.
 */
package com.velnenia.model;

public class TSysUserRoleExample {
}
