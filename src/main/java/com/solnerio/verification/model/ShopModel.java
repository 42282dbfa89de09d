/*
 * Store details as plain string properties: name, parent store, manager name, address, business
 * scope and phone, each with a getter and setter.
 */
package com.solnerio.verification.model;

/**
 * 门店详情（storesInfo 返回）
 */
public class ShopModel {
	/**
	 * Every field starts null, so a getter returns null for any value that was never set.
	 */
	String storeName;// 门店名称
	String storeHigher;// 上级门店
	String staffName;// 店长
	String stoAddress;// 地址
	String fatherScope;// 经营范围
	String storePhone;// 门店电话

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreHigher() {
		return storeHigher;
	}

	public void setStoreHigher(String storeHigher) {
		this.storeHigher = storeHigher;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStoAddress() {
		return stoAddress;
	}

	public void setStoAddress(String stoAddress) {
		this.stoAddress = stoAddress;
	}

	public String getFatherScope() {
		return fatherScope;
	}

	public void setFatherScope(String fatherScope) {
		this.fatherScope = fatherScope;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}
}
