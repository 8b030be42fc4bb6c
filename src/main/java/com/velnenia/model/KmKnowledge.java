/*
 * Knowledge item holder with getters and setters and no logic. The fields are protected, so
 * subclasses and classes in the same package can read and write them directly.
 */
package com.velnenia.model;

import java.sql.Timestamp;

public class KmKnowledge {
    protected String kTitle;
    protected String kTags;
    protected String kContent;
    protected String state;
    protected String check;
    protected String checkResult;
    protected String tagString;
    /**
     * id and dir are primitive longs that stay 0 until set, so 0 cannot be told apart from an
     * unset value.
     */
    protected long id;
    protected long dir;
    protected int kType;
    /**
     * Both timestamps are stored and returned as the same objects, with no copy.
     */
    protected Timestamp createDate;
    protected Timestamp modifyDate;

    /**
     * Sets only title, content, tagString and kTags, and every other field keeps its default of
     * null or 0. tagString comes third and kTags fourth, both Strings, so swapped arguments
     * compile without error.
     */
    public KmKnowledge(String ktitle, String content ,String tagString,String kTags){
        this.kTitle=ktitle;
        this.kContent=content;
        this.tagString=tagString;
        this.kTags=kTags;
    }
    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public KmKnowledge(){

    }

    /**
     * Accessors named getkTitle and the like give the JavaBeans property kTitle, matching the
     * field, because a lowercase first letter after get is kept.
     */
    public String getkTitle() {
        return kTitle;
    }

    public void setkTitle(String kTitle) {
        this.kTitle = kTitle;
    }

    public String getkTags() {
        return kTags;
    }

    public void setkTags(String kTags) {
        this.kTags = kTags;
    }

    public String getkContent() {
        return kContent;
    }

    public void setkContent(String kContent) {
        this.kContent = kContent;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getTagString() {
        return tagString;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDir() {
        return dir;
    }

    public void setDir(long dir) {
        this.dir = dir;
    }

    public int getkType() {
        return kType;
    }

    public void setkType(int kType) {
        this.kType = kType;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Timestamp modifyDate) {
        this.modifyDate = modifyDate;
    }
}
