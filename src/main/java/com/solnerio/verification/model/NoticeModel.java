/*
 * Describes a notice dialog: its text, the accept and cancel button labels, up to two callbacks,
 * and a flag saying whether the notice should be shown only once. It implements Serializable, but
 * the callback fields are not transient. Serializing therefore succeeds only if each assigned
 * callback is null or itself serializable; otherwise Java throws NotSerializableException.
 */
package com.solnerio.verification.model;

import com.solnerio.verification.ui.dialog.DiaglogCallback;
import com.solnerio.verification.ui.dialog.DiaglogCallback2;

import java.io.Serializable;

public class NoticeModel implements Serializable {

	private String content;

	private String acceptStr;

	private String cancelStr;

	private DiaglogCallback callback;

	private DiaglogCallback2 callback2;

	// 公告是否只弹出一次
	private boolean isShowOneNotice;

	public boolean isShowOneNotice() {
		return isShowOneNotice;
	}

	public void setIsShowOneNotice(boolean isShowOneNotice) {
		this.isShowOneNotice = isShowOneNotice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAcceptStr() {
		return acceptStr;
	}

	public void setAcceptStr(String acceptStr) {
		this.acceptStr = acceptStr;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

	public DiaglogCallback getCallback() {
		return callback;
	}

	public void setCallback(DiaglogCallback callback) {
		this.callback = callback;
	}

	public DiaglogCallback2 getCallback2() {
		return callback2;
	}

	public void setCallback2(DiaglogCallback2 callback2) {
		this.callback2 = callback2;
	}

}
