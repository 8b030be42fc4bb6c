/*
 * No members are declared, so the class holds no state.
 */
package com.velnenia.model;

public class TSysUserQingtui {
}
