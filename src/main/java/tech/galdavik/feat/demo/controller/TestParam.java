/*
 * Bean bound from request data, with getters and setters for fastjson2. toString writes it as
 * JSON, with the date in the given pattern.
 */
package tech.galdavik.feat.demo.controller;

import com.alibaba.fastjson2.JSON;

import java.util.Date;

public class TestParam {
    private Date date;
    private String param2;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this, "yyyy-MM-dd HH:mm:ss");
    }
}
