/*
 * Sends the "bindingClerk" request with newSysUuid alongside sysUuid and mchUuid, and records any
 * error message or error code from the reply.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class AddNew extends SuperTemplet implements Serializable{
	String newSysUuid;
	/**
	 * Declared again here and returned by the overriding getters below. makeRequestJson therefore
	 * reads these fields, not whatever the superclass holds, so set them through this class's
	 * setters.
	 */
	String sysUuid;
	String mchUuid;
	
	public String getNewSysUuid() {
	    return newSysUuid;
	}
	public void setNewSysUuid(String newSysUuid) {
	    this.newSysUuid = newSysUuid;
	}
	@Override
	public String getSysUuid() {
	    return sysUuid;
	}
	public void setSysUuid(String sysUuid) {
	    this.sysUuid = sysUuid;
	}
	@Override
	public String getMchUuid() {
		return mchUuid;
	}
	public void setMchUuid(String mchUuid) {
		this.mchUuid = mchUuid;
	}

	@Override
	protected void makeRequestJson() {
        requestJo.put("newSysUuid", getNewSysUuid());
        requestJo.put("sysUuid", getSysUuid());
        requestJo.put("mchUuid", getMchUuid());
        setCommand("bindingClerk");
	}

	public void resolveResponseJson() {
		JSONObject responseJo;
		responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		
		// The message is stored apart from the errorCode check, so it is kept even without a code.
		if(checkKey(responseJo, "errorMsg")){
			setErrorMsg(responseJo.getString("errorMsg"));
		}
		if(checkKey(responseJo, "errorCode")){
			setErrorCode(responseJo.getString("errorCode"));
		}else{
			JSONObject dataJo;
			dataJo = new JSONObject();
			dataJo = JSONObject.parseObject(responseJo.getString("data"));
			if(checkKey(dataJo, "cardno")){
			}
			if(checkKey(dataJo, "cardtype")){
			}
		}
	}
}
