/*
 * Pages through the customer list with the clientList command and stores each returned page in the
 * local customers table. Callers set the filter and paging fields. makeRequestJson copies every
 * one of them into requestJo, together with sysUuid and mchUuid from the superclass.
 * resolveResponseJson reads data.content as an array of CustomerModel, keeps one parse for callers
 * in model and hands a second parse to CustomersTable for insertion.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

/**
 * 顾客列表
 *
 */

public class CustomerJson extends SuperTemplet {
	String startTime;
	String endTime;
	String fansName; // 顾客名字;
	/**
	 * Kept as a string and sent as is; stays 20 unless setSize is called.
	 */
	String size = "20";// 默认为20，一页显示多少条;
	/**
	 * Left unset, the int field is 0, so the first request asks for page 0.
	 */
	int currentPage;// 默认为0，页码;
	String fansMode; // 顾客标签;
	String isAtt; // 是否关注true关注fasle未关注;
	String attDate;
	String timeGap;
	String cliName;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public String getFansName() {
		return fansName;
	}

	public void setFansName(String fansName) {
		this.fansName = fansName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getFansMode() {
		return fansMode;
	}

	public void setFansMode(String fansMode) {
		this.fansMode = fansMode;
	}

	public String getIsAtt() {
		return isAtt;
	}

	public void setIsAtt(String isAtt) {
		this.isAtt = isAtt;
	}

	public String getAttDate() {
		return attDate;
	}

	public void setAttDate(String attDate) {
		this.attDate = attDate;
	}

	public String getTimeGap() {
		return timeGap;
	}

	public void setTimeGap(String timeGap) {
		this.timeGap = timeGap;
	}

	public String getCliName() {
		return cliName;
	}

	public void setCliName(String cliName) {
		this.cliName = cliName;
	}

	public List<CustomerModel> model;// 返回json解析模型
	/**
	 * A separate list from model: each parseArray call builds its own objects, so the rows handed
	 * to the table share no instances with the rows callers read from model.
	 */
	public List<CustomerModel> model2;// 返回json解析模型数据库用

	@Override
	protected void makeRequestJson() {
		// Every field is put even when unset, so null filters enter requestJo as null values
		// rather than being left out.
		requestJo.put("startTime", getStartTime());
		requestJo.put("endTime", getEndTime());
		requestJo.put("sysUuid", getSysUuid());
		requestJo.put("mchUuid", getMchUuid());
		requestJo.put("fansMode", getFansMode());
		requestJo.put("isAtt", getIsAtt());
		requestJo.put("attDate", getAttDate());
		requestJo.put("timeGap", getTimeGap());
		requestJo.put("cliName", getCliName());
		requestJo.put("currentPage", getCurrentPage());
		requestJo.put("fansName", getFansName());
		requestJo.put("size", getSize());
		setCommand("clientList");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));
		}
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));
		} else if (checkKey(responseJo, "data")) {
			// The rows sit two levels down: for {"data":{"content":[{...},{...},{...}]}} both
			// lists get three CustomerModel entries.
			setModel(JSON.parseArray(
					responseJo.getJSONObject("data").getString("content"),
					CustomerModel.class)); // 查询数据取第data后再取content
			setModel2(JSON.parseArray(
					responseJo.getJSONObject("data").getString("content"),
					CustomerModel.class));// 返回json解析模型数据库用
			// The second list is passed to insertCustomers on every successful call, one page at a
			// time.
			CustomersTable.getInstance().insertCustomers(getModel2());
		}
	}

	public List<CustomerModel> getModel2() {
		return model2;
	}

	public void setModel2(List<CustomerModel> model2) {
		this.model2 = model2;
	}

	public List<CustomerModel> getModel() {
		return model;
	}

	public void setModel(List<CustomerModel> model) {
		this.model = model;
	}

}
