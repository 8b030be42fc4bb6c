/*
 * Plain data holder for a service record, with getters and setters and no logic. Snake_case
 * accessors such as getService_url give JavaBeans property names equal to the field names.
 */
package com.velnenia.model;

import java.util.Date;

public class ServiceInfo {
    private String id;
    /**
     * parent_id is a plain String with no link to any other instance, so the class builds no tree
     * itself.
     */
    private String parent_id;

    private String service_name;
    private String service_desc;
    /**
     * This is a primitive int, so service_type reads 0 until set, and an unset type cannot be told
     * apart from type 0.
     */
    private int service_type;
    private String service_url;
    private String service_if;
    private String test_code;
    /**
     * create_date is stored and returned as the same Date object, so mutating it through either
     * accessor changes this record.
     */
    private Date create_date;
    private String data_statistic;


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

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_desc() {
        return service_desc;
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getService_if() {
        return service_if;
    }

    public void setService_if(String service_if) {
        this.service_if = service_if;
    }

    public String getTest_code() {
        return test_code;
    }

    public void setTest_code(String test_code) {
        this.test_code = test_code;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getData_statistic() {
        return data_statistic;
    }

    public void setData_statistic(String data_statistic) {
        this.data_statistic = data_statistic;
    }
}
