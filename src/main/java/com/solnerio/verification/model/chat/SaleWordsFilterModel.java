/*
 * One sales-phrase category: a numeric id and its display name, each with a getter and setter.
 */
package com.solnerio.verification.model.chat;

/**
 * 销售用语分类（spCates 返回的 data[]）
 */
public class SaleWordsFilterModel {
	int id;// 分类 id
	String name;// 分类名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
