/*
 * Sends a staff member's profile update under the "clerkUpdate" command: type, avatar, file type,
 * signature, password, label and image url. It adds the sysUuid, mchUuid and workKey read through
 * the superclass getters. The reply only fills code from "return", or the error fields.
 */
package com.solnerio.verification.templetset.mine;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class UpgradeUserTemplet extends SuperTemplet implements Serializable{
	/**
	 * Has a getter and setter but is never put into the request. The sysUuid sent comes from
	 * getSysUuid().
	 */
	String sysUuid2;
	String staffType;
	String staffHead;//头像staffHead
	String fileType;//头像
	String staffSig;//签名
	/**
	 * Read and written by both getPassword/setPassword and getPassWord/setPassWord. All four use
	 * this one field, which is sent under the key "passWord".
	 */
	String password;//密码
	String staffLabel;
	String code;
	String qiniuUrl;
	@Override
	protected void makeRequestJson() {
		requestJo.put("staffType", getStaffType());
		requestJo.put("sysUuid", getSysUuid());
		requestJo.put("mchUuid", getMchUuid());
		requestJo.put("staffHead", getStaffHead());//头像
		requestJo.put("fileType", getFileType());//头像
		requestJo.put("staffSig", getStaffSig());//签名
		requestJo.put("passWord", getPassWord());//密码
		requestJo.put("staffLabel", getStaffLabel());
		requestJo.put("qiniuUrl", getQiniuUrl());
		// There is no workKey field in this class; the value comes from the superclass getter.
		requestJo.put("workKey", getWorkKey());
		setCommand("clerkUpdate");
	}

	public String getQiniuUrl() {
		return qiniuUrl;
	}

	public void setQiniuUrl(String qiniuUrl) {
		this.qiniuUrl = qiniuUrl;
	}
	public String getSysUuid2() {
		return sysUuid2;
	}

	public void setSysUuid2(String sysUuid2) {
		this.sysUuid2 = sysUuid2;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStaffType() {
        return staffType;
    }

    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }

    public String getStaffHead() {
		return staffHead;
	}

	public void setStaffHead(String staffHead) {
		this.staffHead = staffHead;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getStaffSig() {
		return staffSig;
	}

	public void setStaffSig(String staffSig) {
		this.staffSig = staffSig;
	}

	public String getPassWord() {
		return password;
	}

	public void setPassWord(String passord) {
		this.password = passord;
	}

	public String getStaffLabel() {
		return staffLabel;
	}

	public void setStaffLabel(String staffLabel) {
		this.staffLabel = staffLabel;
	}

	public void resolveResponseJson() {
		JSONObject responseJo;
		responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		
		// Copied before the errorCode check, so the message is kept even when the reply has no
		// error code.
		if(checkKey(responseJo, "errorMsg")){
			setErrorMsg(responseJo.getString("errorMsg"));
		}
		if(checkKey(responseJo, "errorCode")){
			setErrorCode(responseJo.getString("errorCode"));
		}else{
			if(checkKey(responseJo, "return")){
				setCode(responseJo.getString("return"));
			}
		}
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
