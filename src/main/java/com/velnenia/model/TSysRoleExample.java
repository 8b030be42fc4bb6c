/*
 * Has no fields, constructors or methods of its own declared.
 */
package com.velnenia.model;

public class TSysRoleExample {
}
