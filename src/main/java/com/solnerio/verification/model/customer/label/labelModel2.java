/*
 * Carries the same label text and ids as labelModel but without a customer list, adding an online
 * count beside total.
 */
package com.solnerio.verification.model.customer.label;

import java.io.Serializable;

public class labelModel2 implements Serializable {
    /**
     * Both counts start at 0 and are stored as given; nothing checks online against total, so
     * online may exceed total.
     */
    int total;
    int online;
    /**
     * The fields are package-private, so same-package code can write them without the setters.
     */
    String sysUuid;
    String cliLabel;
    String staffUuid;
    String mchUuid;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getMchUuid() {
        return mchUuid;
    }

    public void setMchUuid(String mchUuid) {
        this.mchUuid = mchUuid;
    }

    public String getCliLabel() {
        return cliLabel;
    }

    public void setCliLabel(String cliLabel) {
        this.cliLabel = cliLabel;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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
}
