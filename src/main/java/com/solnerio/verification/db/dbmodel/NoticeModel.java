/*
 * Plain holder for one notification row: string ids, a type and display texts, an add time as a
 * long, and two flags, each with a getter and setter and no logic between them.
 */
package com.solnerio.verification.db.dbmodel;

/**
 * 一条通知（Notice 表）
 */
public class NoticeModel extends BaseModel {
	String notice_unique_id;// 用户 id
	String type;// 通知类型
	String noticeId;// 通知 id
	String linkId;// 关联对象 id
	String ticker;
	String title;
	String text;
	long addtime;// 通知时间
	boolean isRead;// 是否已读
	boolean isSee;// 是否已看到

	public String getNotice_unique_id() {
		return notice_unique_id;
	}

	public void setNotice_unique_id(String notice_unique_id) {
		this.notice_unique_id = notice_unique_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * The flag setters are named setIsRead and setIsSee while the getters are isRead and isSee, so
	 * any code that pairs them by name must use these exact names.
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isSee() {
		return isSee;
	}

	public void setIsSee(boolean isSee) {
		this.isSee = isSee;
	}
}
