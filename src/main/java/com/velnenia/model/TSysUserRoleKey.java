/*
 * Parent of TSysUserRole that itself declares no fields or methods.
 */
package com.velnenia.model;

public class TSysUserRoleKey {
}
