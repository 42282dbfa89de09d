package com.solnerio.verification.model.umnotice;

/**
 * 友盟推送消息的 body
 */
public class UMBodyModel {
}
