/*
 * Holds one call's timestamp and turns it into a day string through Format.dateToString.
 */
package com.solnerio.verification.db.dbmodel;

import com.solnerio.verification.tool.Format;

/**
 * 一次通话的时间（通话记录时间线）
 */
public class CallRecordTime extends BaseModel {
	long time;// 通话时间戳

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 通话日期 yyyy-MM-dd，用于按天分组（字符串顺序即日期顺序）
	 */
	public String getDate() {
		return Format.dateToString(time);
	}
}
