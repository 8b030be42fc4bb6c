/*
 * Empty class with no state or behaviour beyond Object's.
 */
package com.velnenia.model;

public class TSysRoleMenuExample {
}
