/*
 * Holds a user's account, store, staff and role details, plus keys and tokens as plain strings,
 * behind getters and setters. Most string fields start empty; businesType and addTableTime start
 * null and isMultiMch starts false. IMMsgModel reads getUsers_unique_id through
 * VApplication.getUserModel() to mark which local user owns a message.
 */
package com.solnerio.verification.db.dbmodel;

public class UserModel extends BaseModel {
	/**
	 * IMMsgModel copies this into msg_unique_id when a message is created or filled from a
	 * received one.
	 */
	String users_unique_id="";//用户user ID
	String acc = "";//用户名
	/**
	 * Stored and returned exactly as given; this class does no encoding.
	 */
	String psw = "";//密码
	String id = "";
	String sysUuid = "";//易信号
	String mchUuid="";
	String storeUuid = "";
	String storePhone = "";
	String storeName = "";//商户名
	String stoAddress = "";
	String storeId = "";
	String staffName = "";//用户昵称
	String staffPhone = "";
	String staffType = "";
	String staffHead = "";//用户头像
	String staffSig = "";
	String staffLabel = "";
	String codeId = "";
	String codeImage = "";
	String rolname = "";
	String rolUuid = "";
	String workKey = "";
	String qiniuToKen = "";
	/**
	 * Boxed and null until set; the getter never reads it.
	 */
	Long addTableTime;//登录用户添加table时间
	/**
	 * Has no initializer, so the getter returns null until it is set.
	 */
	String businesType;//用户类型
	boolean isMultiMch;//是否多店
	
	public String getUsers_unique_id() {
		return users_unique_id;
	}

	public void setUsers_unique_id(String users_unique_id) {
		this.users_unique_id = users_unique_id;
	}

	public String getBusinesType() {
		return businesType;
	}

	public void setBusinesType(String businesType) {
		this.businesType = businesType;
	}

	public boolean isMultiMch() {
		return isMultiMch;
	}

	public void setIsMultiMch(boolean isMultiMch) {
		this.isMultiMch = isMultiMch;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public Long getAddTableTime() {
		// Returns the current clock on each call rather than the value passed to setAddTableTime,
		// so two calls can differ.
		return System.currentTimeMillis();
	}

	public void setAddTableTime(Long addTableTime) {
		this.addTableTime = addTableTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		this.sysUuid = sysUuid;
	}

	public String getMchUuid() {
		return mchUuid;
	}

	public void setMchUuid(String mchUuid) {
		this.mchUuid = mchUuid;
	}

	public String getStoreUuid() {
		return storeUuid;
	}

	public void setStoreUuid(String storeUuid) {
		this.storeUuid = storeUuid;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoAddress() {
		return stoAddress;
	}

	public void setStoAddress(String stoAddress) {
		this.stoAddress = stoAddress;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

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

	public String getStaffSig() {
		return staffSig;
	}

	public void setStaffSig(String staffSig) {
		this.staffSig = staffSig;
	}

	public String getStaffLabel() {
		return staffLabel;
	}

	public void setStaffLabel(String staffLabel) {
		this.staffLabel = staffLabel;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeImage() {
		return codeImage;
	}

	public void setCodeImage(String codeImage) {
		this.codeImage = codeImage;
	}

	public String getRolname() {
		return rolname;
	}

	public void setRolname(String rolname) {
		this.rolname = rolname;
	}

	public String getRolUuid() {
		return rolUuid;
	}

	public void setRolUuid(String rolUuid) {
		this.rolUuid = rolUuid;
	}

	public String getWorkKey() {
		return workKey;
	}

	public void setWorkKey(String workKey) {
		this.workKey = workKey;
	}

	public String getQiniuToKen() {
		return qiniuToKen;
	}

	public void setQiniuToKen(String qiniuToKen) {
		this.qiniuToKen = qiniuToKen;
	}
	
}
