/*
 * Saves a label in one request with saveStoreLabel. It sends the current and new label text, the
 * label id, the staff and merchant ids, and two caller-built arrays under insert and delete. The
 * class keeps its own staffUuid field and getStaffUuid, so the staff id sent is the one set here.
 * The reply is read like the other label commands, leaving the return value in code when no
 * errorCode arrives.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

public class SaveCustomerLabelTempletset extends SuperTemplet {

	private String labelUuid;
	private String cliLabel;
	private String newCliLabel;
	/**
	 * getStaffUuid below returns this field, so the staff id in the request is whatever
	 * setStaffUuid on this class stored.
	 */
	private String staffUuid;
	private JSONArray insert;
	private JSONArray delete;

	@Override
	protected void makeRequestJson() {
		// Both label texts are sent together with labelUuid, and any that are unset go in as null
		// values.
		requestJo.put("newCliLabel", getNewCliLabel());
		requestJo.put("cliLabel", getCliLabel());
		requestJo.put("staffUuid", getStaffUuid());
		requestJo.put("mchUuid", getMchUuid());
		requestJo.put("labelUuid", getLabelUuid());
		// The arrays are put as given and are null if the caller never set them.
		requestJo.put("insert", this.insert);
		requestJo.put("delete", this.delete);

		setCommand("saveStoreLabel");
	}
    public String getStaffUuid(){
        return staffUuid;
    }
	public void setStaffUuid(String staffUuid){
        this.staffUuid=staffUuid;
    }

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	public String getCliLabel() {
		return cliLabel;
	}

	public void setCliLabel(String cliLabel) {
		this.cliLabel = cliLabel;
	}

	public String getNewCliLabel() {
		return newCliLabel;
	}

	public void setNewCliLabel(String newCliLabel) {
		this.newCliLabel = newCliLabel;
	}

	public JSONArray getInsert() {
		return insert;
	}

	public void setInsert(JSONArray insert) {
		this.insert = insert;
	}

	public JSONArray getDelete() {
		return delete;
	}

	public void setDelete(JSONArray delete) {
		this.delete = delete;
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));

		}
		// code is set only when there is no errorCode; errorMsg was stored independently before
		// this check.
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));
		} else {
			if (checkKey(responseJo, "return")) {
				setCode(responseJo.getString("return"));
			}
		}
	}

	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
