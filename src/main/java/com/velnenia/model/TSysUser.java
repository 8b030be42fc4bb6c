/*
 * Declares no members, so its instances carry no data.
 */
package com.velnenia.model;

public class TSysUser {
}
