/*
 * Receiver used by IMListeners: one call for new messages, one for state changes.
 */
package com.solnerio.verification.listener.im;

import com.solnerio.verification.db.dbmodel.IMMsgModel;

public interface IMMessageRefresh {

    void onIMMessageRefreshUI(IMMsgModel imMsgModel);
    
    void onChangeState(IMMsgModel imMsgModel);

}
