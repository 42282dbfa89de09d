/*
 * Lists the labels attached to one customer with searchStoreClientLabel. A successful reply is a
 * bare JSON array rather than an object, so resolveResponseJson tells the two shapes apart before
 * parsing.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.customer.label.labelModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

/**
 * 获取顾客标签列表
 *
 */

public class CustomerLabelListJson extends SuperTemplet {
	String fansUuid;

	public String getFansUuid() {
		return fansUuid;
	}

	public void setFansUuid(String fansUuid) {
		this.fansUuid = fansUuid;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("fansUuid", getFansUuid());
		requestJo.put("mchUuid", getMchUuid());
		setCommand("searchStoreClientLabel");
	}

	public void resolveResponseJson() {

		// A plain substring test on the raw text decides the shape: any reply containing errorCode
		// is parsed as an error object, and anything else as an array.
		if ((responseJson.contains("errorCode"))) {
			JSONObject responseJo = new JSONObject();
			responseJo = JSONObject.parseObject(responseJson);
			if (checkKey(responseJo, "errorCode")) {
				setErrorCode(responseJo.getString("errorCode"));
			}
			if (checkKey(responseJo, "errorMsg")) {
				setErrorMsg(responseJo.getString("errorMsg"));
			}
		} else {
			// An empty reply sets nothing, so list stays null; [] yields an empty list, and
			// [{...},{...}] two labelModel entries.
			if (responseJson.length() > 0) {
				setList(JSON.parseArray(responseJson, labelModel.class));

			}
		}

	}

	public List<labelModel> list;

	public List<labelModel> getList() {
		return list;
	}

	public void setList(List<labelModel> list) {
		this.list = list;
	}

}
