/*
 * Declares nothing, so it holds no fields or behaviour of its own.
 */
package com.velnenia.model;

public class MeDailyNewsExample {
}
