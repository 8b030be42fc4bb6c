/*
 * Contains no fields or methods; only the default constructor exists.
 */
package com.velnenia.model;

public class TSysUserExample {
}
