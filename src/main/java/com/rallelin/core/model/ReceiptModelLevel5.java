package com.rallelin.core.model;

/**
 * Innermost level of the receipt chain: the text of the value element, the receipted message ID.
 * Unlike MsgModel5 it is a String, as message IDs need not be numbers.
 */
public class ReceiptModelLevel5 {

	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
