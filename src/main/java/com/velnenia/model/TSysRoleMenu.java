/*
 * Adds nothing to TSysRoleMenuKey; it holds only what that superclass declares.
 */
package com.velnenia.model;

public class TSysRoleMenu extends TSysRoleMenuKey {
}
