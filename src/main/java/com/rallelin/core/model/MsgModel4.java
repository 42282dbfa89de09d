/*
 * Fourth level, holding the MsgModel5 value that carries the number.
 */
package com.rallelin.core.model;

public class MsgModel4 {
	
	MsgModel5 value;

	public MsgModel5 getValue() {
		return value;
	}

	public void setValue(MsgModel5 value) {
		this.value = value;
	}
}
