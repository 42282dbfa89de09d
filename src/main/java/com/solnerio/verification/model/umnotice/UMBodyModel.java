package com.solnerio.verification.model.umnotice;

/**
 * 友盟推送消息的 body
 */
public class UMBodyModel {
	String ticker;// 通知栏提示
	String title;// 标题
	String text;// 内容
	String after_open;// 点击后的动作
	String custom;// 自定义内容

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

	public String getAfter_open() {
		return after_open;
	}

	public void setAfter_open(String after_open) {
		this.after_open = after_open;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
}
