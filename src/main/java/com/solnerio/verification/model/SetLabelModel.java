/*
 * Pairs a TextView with a selected flag that starts false, so a label's view and its selection
 * travel together.
 */
package com.solnerio.verification.model;

import android.widget.TextView;

public class SetLabelModel {

	TextView tv;

	boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

}
