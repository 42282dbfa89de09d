/*
 * Callback for code that redraws when given an updated CustomerModel.
 */
package com.solnerio.verification.listener;

import com.solnerio.verification.db.dbmodel.CustomerModel;

public interface CustomerRefreshUI {

	void onCustomerRefreshUI(CustomerModel customerModel);
	
}
