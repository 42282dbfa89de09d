package com.rallelin.core.model;

/**
 * Receipt chain level for the property element; its value carries the receipted message ID.
 */
public class ReceiptModelLevel4 {

	ReceiptModelLevel5 value;

	public ReceiptModelLevel5 getValue() {
		return value;
	}

	public void setValue(ReceiptModelLevel5 value) {
		this.value = value;
	}
}
