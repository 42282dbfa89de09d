/*
 * Creates a customer label for a staff member with insertStoreClientLabel, sending the label text,
 * staffUuid and mchUuid. When the reply has no errorCode, its return value and the new label's
 * labelUuid are kept for the caller.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 店员添加顾客标签
 *
 */

public class AddLabelJson extends SuperTemplet {
	/**
	 * Capitalised field name; getCliLabel and setCliLabel are its accessors, and the request key
	 * is lower-case cliLabel.
	 */
	String CliLabel;

	@Override
	protected void makeRequestJson() {
		requestJo.put("staffUuid", getStaffUuid());
		requestJo.put("cliLabel", getCliLabel());
		requestJo.put("mchUuid", getMchUuid());
		setCommand("insertStoreClientLabel");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));

		}
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));

		} else {
			// code and labelUuid are both read only when errorCode is absent; an errorMsg alone
			// does not block them.
			if (checkKey(responseJo, "return")) {
				setCode(responseJo.getString("return"));
			}
			if (checkKey(responseJo, "labelUuid")) {
				setLabelUuid(responseJo.getString("labelUuid"));
			}
		}
	}

	String code;

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	String labelUuid;

	public String getCliLabel() {
		return CliLabel;
	}

	public void setCliLabel(String cliLabel) {
		CliLabel = cliLabel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
