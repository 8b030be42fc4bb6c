/*
 * Seven protected fields, no accessors; conceptLevel is an Integer, so it may be null.
 */
package com.velnenia.model;

public class SemConcept {
    protected String conceptId;
    protected String conceptName;
    protected String conceptIdpath;
    protected Integer conceptLevel;
    protected String description;
    protected String parentId;
    protected String namePath;
}
