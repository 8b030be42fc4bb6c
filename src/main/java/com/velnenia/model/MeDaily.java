/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.velnenia.model;

public class MeDaily {
}
