/*
 * Receipt level holding a ReceiptModelLevel4 under property, shaped like MsgModel3 with plain
 * accessors.
 */
package com.rallelin.core.model;

public class ReceiptModelLevel3 {
	
	ReceiptModelLevel4 property ;

	public ReceiptModelLevel4 getProperty() {
		return property;
	}
	
	public void setProperty(ReceiptModelLevel4 property) {
		this.property = property;
	}
	
}
