/*
 * Three protected String fields with no getters, setters or constructors.
 */
package com.velnenia.model;

public class SemConceptExprs {
    protected String conceptId;
    protected String matchType;
    protected String conceptExpr;
}
