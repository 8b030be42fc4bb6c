/*
 * An empty class that adds nothing at all to Object.
 */
package com.velnenia.model;

public class TSysMenuExample {
}
