/*
 * Holds one merchant entry's names, UUID strings and work key as plain fields with accessors that
 * pass values through. Nothing is checked, so any field may be null.
 */
package com.solnerio.verification.model;

public class MultiMchModel {

	/**
	 * The fields are package-private, so same-package code can read and set them without the
	 * accessors.
	 */
	String landedName;
	/**
	 * 商户
	 */
	String sysUuid;
	/**
	 * 商圈
	 */
	String landedUuid;
	/**
	 * 门店
	 */
	String storeName;

	/**
	 * 秘钥
	 */
	String workkey;

	public String getWorkkey() {
		return workkey;
	}

	public void setWorkkey(String workkey) {
		this.workkey = workkey;
	}

	public String getLandedName() {
		return landedName;
	}

	public void setLandedName(String landedName) {
		this.landedName = landedName;
	}

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		this.sysUuid = sysUuid;
	}

	public String getLandedUuid() {
		return landedUuid;
	}

	public void setLandedUuid(String landedUuid) {
		this.landedUuid = landedUuid;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

}
