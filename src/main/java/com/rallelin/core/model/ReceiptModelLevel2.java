package com.rallelin.core.model;

/**
 * Receipt chain level for the message element: its to/from attributes and its properties.
 */
public class ReceiptModelLevel2 {

	String to;

	String from;

	ReceiptModelLevel3 properties;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public ReceiptModelLevel3 getProperties() {
		return properties;
	}

	public void setProperties(ReceiptModelLevel3 properties) {
		this.properties = properties;
	}

}
