package com.velnenia.model;

public class SemConcept {
    protected String conceptId;
    protected String conceptName;
    protected String conceptIdpath;
    protected Integer conceptLevel;
    protected String description;
    protected String parentId;
    protected String namePath;

    public String getConceptId() {
        return conceptId;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }

    public String getConceptName() {
        return conceptName;
    }

    public void setConceptName(String conceptName) {
        this.conceptName = conceptName;
    }

    public String getConceptIdpath() {
        return conceptIdpath;
    }

    public void setConceptIdpath(String conceptIdpath) {
        this.conceptIdpath = conceptIdpath;
    }

    public Integer getConceptLevel() {
        return conceptLevel;
    }

    public void setConceptLevel(Integer conceptLevel) {
        this.conceptLevel = conceptLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNamePath() {
        return namePath;
    }

    public void setNamePath(String namePath) {
        this.namePath = namePath;
    }
}
