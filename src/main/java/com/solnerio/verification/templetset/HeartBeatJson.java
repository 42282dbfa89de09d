/*
 * Builds a request that carries only the shared work key and nonce, under heartBeatCommand.
 */
package com.solnerio.verification.templetset;

/**
 * 心跳
 *
 */
public class HeartBeatJson extends SuperTemplet {
    /**
     * make requestJo
     */
    @Override
    protected void makeRequestJson() {
        setCommand("heartBeatCommand");
    }
}
