/*
 * Connection events that MllChatManager's notify methods deliver to each registered listener.
 */
package com.rallelin.core.listeners;

public interface MllChatConnectionListener {


    void conncetionSuccess();


    void conncetionError(Exception error);

    void conflictingResourceError(Exception error);


}
