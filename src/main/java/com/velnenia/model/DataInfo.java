/*
 * Plain data holder for a data entry record, with getters and setters and no logic. Snake_case
 * accessors such as getParent_id follow JavaBeans naming, so the derived property names equal the
 * field names, for example parent_id.
 */
package com.velnenia.model;

import java.util.Date;

/**
 * DataInfo
 */
public class DataInfo {
    private String id;
    /**
     * parent_id and pid are separate fields. Nothing here keeps them in step, so setting one
     * leaves the other unchanged.
     */
    private String parent_id;
    private String pid;


    private String data_name;
    private String title;
    /**
     * This is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int data_struct_type;
    private String data_struct;
    private String db;
    private String tags;
    /**
     * The getter and setter pass the same Date object through without copying it, so a caller that
     * mutates it changes this record.
     */
    private Date create_data;
    private String data_statistic;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getData_name() {
        return data_name;
    }

    public void setData_name(String data_name) {
        this.data_name = data_name;
    }

    public int getData_struct_type() {
        return data_struct_type;
    }

    public void setData_struct_type(int data_struct_type) {
        this.data_struct_type = data_struct_type;
    }

    public String getData_struct() {
        return data_struct;
    }

    public void setData_struct(String data_struct) {
        this.data_struct = data_struct;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Date getCreate_data() {
        return create_data;
    }

    public void setCreate_data(Date create_data) {
        this.create_data = create_data;
    }

    public String getData_statistic() {
        return data_statistic;
    }

    public void setData_statistic(String data_statistic) {
        this.data_statistic = data_statistic;
    }
}
