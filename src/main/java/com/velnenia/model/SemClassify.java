package com.velnenia.model;

public class SemClassify {
    protected String clsId;
    protected String clsName;
    protected String clsIdPath;
    protected Integer clsLevel;
    protected String description;
    protected String parentId;
    protected String ontologyId;

    public String getClsId() {
        return clsId;
    }

    public void setClsId(String clsId) {
        this.clsId = clsId;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getClsIdPath() {
        return clsIdPath;
    }

    public void setClsIdPath(String clsIdPath) {
        this.clsIdPath = clsIdPath;
    }

    public Integer getClsLevel() {
        return clsLevel;
    }

    public void setClsLevel(Integer clsLevel) {
        this.clsLevel = clsLevel;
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

    public String getOntologyId() {
        return ontologyId;
    }

    public void setOntologyId(String ontologyId) {
        this.ontologyId = ontologyId;
    }
}
