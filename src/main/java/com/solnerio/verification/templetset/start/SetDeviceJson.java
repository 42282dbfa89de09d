/*
 * Reports this device's identifier for a staff member with the command "insertStoreStffImei". The
 * request carries the identifier from setIMEI_ID, a fixed imeiType of "1", the inherited sysUuid
 * and the staff phone. The reply is not parsed, so no error fields are set from it.
 */
package com.solnerio.verification.templetset.start;

import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.model.MultiMchModel;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.tool.L;

import java.util.ArrayList;

/**
 * 上报设备IMEI
 */

public class SetDeviceJson extends SuperTemplet {
    /**
     * Starts as an empty string, so a request built before setIMEI_ID sends an empty imeId rather
     * than null.
     */
    String IMEI_ID="";
    String staffPhone;

    public  java.util.ArrayList<MultiMchModel> list=new ArrayList<>();
    public UserModel model;

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    public String getIMEI_ID() {
        return IMEI_ID;
    }

    public void setIMEI_ID(String IMEI_ID) {
        this.IMEI_ID = IMEI_ID;
    }

    @Override
    protected void makeRequestJson() {
        requestJo.put("imeId", getIMEI_ID());
        requestJo.put("imeiType", "1");
        requestJo.put("sysUuid",getSysUuid());
        requestJo.put("staffPhone",getStaffPhone());
        setCommand("insertStoreStffImei");
    }

    public void resolveResponseJson() {
        // The raw reply is only passed to L.e, and list and model stay as they were.
        L.e("/////////////////"+responseJson);
    }

    public ArrayList<MultiMchModel> getList() {
        return list;
    }

    public void setList(ArrayList<MultiMchModel> list) {
        this.list = list;
    }

    public UserModel getModel() {
        return model;
    }

    public void setModel(UserModel model) {
        this.model = model;
    }
}
