/*
 * No fields or methods are declared; instances hold no data.
 */
package com.velnenia.model;

public class TSysMenu {
}
