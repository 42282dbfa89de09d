/*
 * Groups a label's text and its owning ids with a count and a list of CustomerModel rows, all held
 * as given. The class is marked Serializable, and writing an instance also needs each
 * CustomerModel in the list to be serializable.
 */
package com.solnerio.verification.model.customer.label;

import com.solnerio.verification.db.dbmodel.CustomerModel;

import java.io.Serializable;
import java.util.List;

public class labelModel implements Serializable {
    /**
     * total is its own field and is not derived from data.size(), so a list of 5 rows can sit
     * beside any total; data stays null until set.
     */
    int total;
    String sysUuid;
    String cliLabel;
    String staffUuid;
    String mchUuid;
    List<CustomerModel> data;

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

    public List<CustomerModel> getData() {
        return data;
    }

    public void setData(List<CustomerModel> data) {
        this.data = data;
    }
}
