/*
 * Outermost bean of a nested chain, holding a MsgModel2 as message.
 */
package com.rallelin.core.model;

public class MsgModel1 {
	MsgModel2 message;

	public MsgModel2 getMessage() {
		return message;
	}

	public void setMessage(MsgModel2 message) {
		this.message = message;
	}
	
}
