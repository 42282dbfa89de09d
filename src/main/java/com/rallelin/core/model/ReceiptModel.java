/*
 * Holds type and content strings plus three fastjson JSONObject fields, reachable only inside the
 * package.
 */
package com.rallelin.core.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 系统级别消息提醒类
 */
public class ReceiptModel {

	/**
	 * 消息类型
	 */
	String type;
	
	/**
	 * 消息内容
	 */
	String content;
	
	/**
	 * 消息属性
	 */
	JSONObject properties;
	
	JSONObject value;
	
	JSONObject property;

}
