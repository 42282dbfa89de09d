/*
 * Holds one call record: the callee's id, picture, nickname and phone, plus a long call time and a
 * unique call id.
 */
package com.solnerio.verification.db.dbmodel;

import com.solnerio.verification.tool.Format;

public class CallModel extends BaseModel {
	String who_to_call;
	String his_head_pic;
	String his_nickname;
	String his_tel;
	long call_time;
	String call_unique_id;

	public String getCall_unique_id() {
		return call_unique_id;
	}

	public void setCall_unique_id(String call_unique_id) {
		this.call_unique_id = call_unique_id;
	}

	public String getWho_to_call() {
		return who_to_call;
	}

	public void setWho_to_call(String who_to_call) {
		this.who_to_call = who_to_call;
	}

	public String getHis_head_pic() {
		return his_head_pic;
	}

	public void setHis_head_pic(String his_head_pic) {
		this.his_head_pic = his_head_pic;
	}

	public String getHis_nickname() {
		return his_nickname;
	}

	public void setHis_nickname(String his_nickname) {
		this.his_nickname = his_nickname;
	}

	public String getHis_tel() {
		return his_tel;
	}

	public void setHis_tel(String his_tel) {
		this.his_tel = his_tel;
	}

	public long getCall_time() {
		return call_time;
	}

	public void setCall_time(long call_time) {
		this.call_time = call_time;
	}

	/**
	 * Formats call_time with Format.getSimpleTime on each read, so the shown time follows
	 * whichever setter ran last.
	 */
	public String getTime() {
		return Format.getSimpleTime(call_time);
	}

	/**
	 * Writes the same call_time field as setCall_time, so the two setters are interchangeable.
	 */
	public void setTime(long call_time) {
		this.call_time = call_time;
	}

}
