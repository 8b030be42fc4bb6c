/*
 * Empty class adding no fields or behaviour to Object.
 */
package com.velnenia.model;

public class TSysUserQingtuiExample {
}
