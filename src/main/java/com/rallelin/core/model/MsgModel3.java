/*
 * Third level, holding a MsgModel4 under property with plain accessors.
 */
package com.rallelin.core.model;

public class MsgModel3 {
	MsgModel4 property ;

	public MsgModel4 getProperty() {
		return property;
	}
	
	public void setProperty(MsgModel4 property) {
		this.property = property;
	}
	
}
