/*
 * Holds one clerk's profile as plain string properties (name, phone, head image, signature, store
 * name) with a getter and setter for each.
 */
package com.solnerio.verification.model;

/**
 * 店员详情（clerkInfo 返回）
 */
public class ClerkDetailModel {
	String staffName;// 姓名
	String staffPhone;// 电话
	String staffHead;// 头像
	String staffSig;// 签名
	String storeName;// 门店

	/**
	 * Returns null until setStaffName has run, because no field here has a default value.
	 */
	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffPhone() {
		return staffPhone;
	}

	public void setStaffPhone(String staffPhone) {
		this.staffPhone = staffPhone;
	}

	public String getStaffHead() {
		return staffHead;
	}

	public void setStaffHead(String staffHead) {
		this.staffHead = staffHead;
	}

	public String getStaffSig() {
		return staffSig;
	}

	public void setStaffSig(String staffSig) {
		this.staffSig = staffSig;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
