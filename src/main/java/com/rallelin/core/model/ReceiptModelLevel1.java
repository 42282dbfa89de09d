/*
 * Outer receipt bean wrapping a ReceiptModelLevel2 message, which stays null until set.
 */
package com.rallelin.core.model;

public class ReceiptModelLevel1 {
	
	ReceiptModelLevel2 message;

	public ReceiptModelLevel2 getMessage() {
		return message;
	}

	public void setMessage(ReceiptModelLevel2 message) {
		this.message = message;
	}

	
	
}
