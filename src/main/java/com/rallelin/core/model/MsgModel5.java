/*
 * Innermost level: a primitive long content that is zero until set.
 */
package com.rallelin.core.model;

public class MsgModel5 {
	long content;

	public long getContent() {
		return content;
	}

	public void setContent(long content) {
		this.content = content;
	}	
}
