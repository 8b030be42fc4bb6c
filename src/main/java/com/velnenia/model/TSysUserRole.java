/*
 * Adds nothing to TSysUserRoleKey, so its state is exactly that superclass's.
 */
package com.velnenia.model;

public class TSysUserRole extends TSysUserRoleKey {
}
