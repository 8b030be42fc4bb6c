/*
 * Has no members of its own; it holds no data at all.
 */
package com.velnenia.model;

public class MeDailyNews {
}
