/*
 * Declares no members, so it carries no state of its own.
 */
package com.velnenia.model;

public class TSysRole {
}
