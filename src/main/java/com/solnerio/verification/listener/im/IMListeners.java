/*
 * A process-wide registry that passes IM message events to every registered IMMessageRefresh.
 * Screens add themselves and remove themselves when finished, and each notify method hands one
 * IMMsgModel to each listener in the order they were added. The ConcurrentLinkedQueue lets
 * registration and notification run on different threads, and iterating it never throws
 * ConcurrentModificationException. Listeners stay referenced until they are deleted.
 */
package com.solnerio.verification.listener.im;

import com.solnerio.verification.db.dbmodel.IMMsgModel;

import java.util.concurrent.ConcurrentLinkedQueue;

public class IMListeners {

    private final static IMListeners imListeners = new IMListeners();

    private ConcurrentLinkedQueue<IMMessageRefresh> imMessageListeners = new ConcurrentLinkedQueue<IMMessageRefresh>();

    public static IMListeners getInstance() {
        return imListeners;
    }

    public void addIMMessageListener(IMMessageRefresh listener) {
        if (!imMessageListeners.contains(listener)) {
            imMessageListeners.add(listener);
        }
    }

    public void deleteIMMessageListener(IMMessageRefresh listener) {
        imMessageListeners.remove(listener);
    }

    public void deleteAllIMMessageListener() {
        imMessageListeners.clear();
    }

    public void notifyAllIMMessageListenerRefreshUI(IMMsgModel imMsgModel) {
        for (IMMessageRefresh listener : imMessageListeners) {
            // An exception from one listener is swallowed so the remaining listeners are still
            // notified.
            try {
                listener.onIMMessageRefreshUI(imMsgModel);
            } catch (Exception e) {

            }
        }
    }

    public void notifyAllIMMessageListenerRefreshState(IMMsgModel imMsgModel) {
        for (IMMessageRefresh listener : imMessageListeners) {
            try {
                listener.onChangeState(imMsgModel);
            } catch (Exception e) {

            }
        }
    }

}
