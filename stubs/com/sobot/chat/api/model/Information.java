// Stand-in for the Sobot customer-service SDK (a service, not served): the visitor details handed to a chat start.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Information implements Serializable {
    private String appkey;
    private String uid;
    private String uname;
    private String realname;
    private String face;
    private String remark;
    private String visitUrl;
    private String skillSetId;
    private Map<String, String> customerFields = new HashMap<>();

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public String getSkillSetId() {
        return skillSetId;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public Map<String, String> getCustomerFields() {
        return customerFields;
    }

    public void setCustomerFields(Map<String, String> customerFields) {
        this.customerFields = customerFields == null ? new HashMap<String, String>() : new HashMap<>(customerFields);
    }
}
