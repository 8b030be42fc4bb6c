package com.velnenia.model;

public class SemConceptExprs {
    protected String conceptId;
    protected String matchType;
    protected String conceptExpr;

    public String getConceptId() {
        return conceptId;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getConceptExpr() {
        return conceptExpr;
    }

    public void setConceptExpr(String conceptExpr) {
        this.conceptExpr = conceptExpr;
    }
}
