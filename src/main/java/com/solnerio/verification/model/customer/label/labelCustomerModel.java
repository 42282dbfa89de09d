/*
 * Holds one customer row under a label: id strings, display text, two label strings and two long
 * timestamps, each with plain accessors. The only derived values come from getTimeLine and
 * getTimeLineString, which both pass createDate to the Format tool, so their results change only
 * when createDate changes. The fields are package-private, so same-package code can write them
 * directly.
 */
package com.solnerio.verification.model.customer.label;

import com.solnerio.verification.tool.Format;

import java.io.Serializable;

/**
 * 标签对应的客户 模型
 */

public class labelCustomerModel implements Serializable {
    String id;
    String sysUuid;
    String staffUuid;
    String fansUuid;
    String mchUuid;
    String labelUuid;
    String fansHead;
    String cliLabel;
    /**
     * cliLabel and newCliLabel are separate fields with separate setters; setting one never
     * changes the other.
     */
    String newCliLabel;
    /**
     * This text date is independent of createDate and actDate; nothing keeps the string in step
     * with either long.
     */
    String date;
    String fansPhone;
    String fansName;
    /**
     * Both longs start at 0 until set, and no setter rejects zero or negative values.
     */
    long createDate;
    long actDate;
    String workKey;

    public String getFansName() {
        return fansName;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public long getActDate() {
        return actDate;
    }

    public void setActDate(long actDate) {
        this.actDate = actDate;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysUuid() {
        return sysUuid;
    }

    public void setSysUuid(String sysUuid) {
        this.sysUuid = sysUuid;
    }

    public String getStaffUuid() {
        return staffUuid;
    }

    public void setStaffUuid(String staffUuid) {
        this.staffUuid = staffUuid;
    }

    public String getFansUuid() {
        return fansUuid;
    }

    public void setFansUuid(String fansUuid) {
        this.fansUuid = fansUuid;
    }

    public String getMchUuid() {
        return mchUuid;
    }

    public void setMchUuid(String mchUuid) {
        this.mchUuid = mchUuid;
    }

    public String getLabelUuid() {
        return labelUuid;
    }

    public void setLabelUuid(String labelUuid) {
        this.labelUuid = labelUuid;
    }

    public String getFansHead() {
        return fansHead;
    }

    public void setFansHead(String fansHead) {
        this.fansHead = fansHead;
    }

    public String getCliLabel() {
        return cliLabel;
    }

    public void setCliLabel(String cliLabel) {
        this.cliLabel = cliLabel;
    }

    public String getFansPhone() {
        return fansPhone;
    }

    public void setFansPhone(String fansPhone) {
        this.fansPhone = fansPhone;
    }

    public String getNewCliLabel() {
        return newCliLabel;
    }

    public void setNewCliLabel(String newCliLabel) {
        this.newCliLabel = newCliLabel;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWorkKey() {
        return workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    /**
     * Reads createDate through its getter and hands it to Format.dateToInt; actDate and the date
     * string play no part, and if createDate was never set, 0 is passed.
     */
    public int getTimeLine() {
        return Format.dateToInt(getCreateDate());
    }

    public String getTimeLineString() {
        return Format.dateToString2(getCreateDate());
    }
}
