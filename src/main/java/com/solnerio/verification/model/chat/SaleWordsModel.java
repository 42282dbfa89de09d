/*
 * One sales phrase: its id, category name and text, plus a display title that callers fill in
 * separately from the other fields.
 */
package com.solnerio.verification.model.chat;

/**
 * 销售用语（salepitchs 返回的 data[]）
 */
public class SaleWordsModel {
	/**
	 * Boxed Integer, so an absent id stays null instead of turning into 0.
	 */
	Integer id;// 用语 id
	String cateName;// 分类名称
	String words;// 用语内容
	String showName;// 显示的标题，如 "问候 1"（本地生成）

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
