/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.velnenia.helper;

public abstract class IReCache {
}
