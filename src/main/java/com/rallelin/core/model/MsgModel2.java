/*
 * Second level of the chain, exposing a MsgModel3 as properties.
 */
package com.rallelin.core.model;

public class MsgModel2 {
	MsgModel3 properties;

	public MsgModel3 getProperties() {
		return properties;
	}

	public void setProperties(MsgModel3 properties) {
		this.properties = properties;
	}
	
}
