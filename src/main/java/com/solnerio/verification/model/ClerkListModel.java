/*
 * One entry of a clerk list: an id, a display name and a role code, all kept as strings.
 */
package com.solnerio.verification.model;

/**
 * 店员列表中的一项（clerkList 返回的 data[]）
 */
public class ClerkListModel {
	String sysUuid;// 店员 id
	String staffName;// 姓名
	String rolId;// 角色，"1" 为店长

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		this.sysUuid = sysUuid;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	/**
	 * The role is a string, so compare it with equals rather than as a number.
	 */
	public String getRolId() {
		return rolId;
	}

	public void setRolId(String rolId) {
		this.rolId = rolId;
	}
}
