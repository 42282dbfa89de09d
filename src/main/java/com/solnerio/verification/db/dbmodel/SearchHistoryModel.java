/*
 * Plain holder for one saved search: an owner id, the words, a type kept as a string and a time as
 * a long, each with a getter and setter.
 */
package com.solnerio.verification.db.dbmodel;

/**
 * 一条搜索历史（Search 表）
 */
public class SearchHistoryModel extends BaseModel {
	String search_unique_id;// 用户 id
	String searchWords;// 搜索关键字
	String state;// 搜索类型：1 聊天记录，2 客户
	long time;// 搜索时间

	public String getSearch_unique_id() {
		return search_unique_id;
	}

	public void setSearch_unique_id(String search_unique_id) {
		this.search_unique_id = search_unique_id;
	}

	public String getSearchWords() {
		return searchWords;
	}

	public void setSearchWords(String searchWords) {
		this.searchWords = searchWords;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
