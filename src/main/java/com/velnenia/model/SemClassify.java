/*
 * Seven protected fields without accessors, visible to this package and subclasses; clsLevel may
 * be null.
 */
package com.velnenia.model;

public class SemClassify {
    protected String clsId;
    protected String clsName;
    protected String clsIdPath;
    protected Integer clsLevel;
    protected String description;
    protected String parentId;
    protected String ontologyId;
}
