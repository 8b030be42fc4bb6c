/*
 * Empty class: no fields, constructors or methods beyond Object's.
 */
package com.velnenia.model;

public class MeDailyExample {
}
