/*
 * Superclass of TSysRoleMenu, yet it declares no fields or methods itself.
 */
package com.velnenia.model;

public class TSysRoleMenuKey {
}
