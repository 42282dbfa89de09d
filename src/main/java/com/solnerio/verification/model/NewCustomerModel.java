/*
 * One page of notifications: the overall total plus this page's items, each a push-map model.
 */
package com.solnerio.verification.model;

import com.solnerio.verification.model.umnotice.UMPushmapModel;

import java.util.List;

/**
 * 新客户通知 / 系统通知列表（selectMessagePush、queryNotification 返回）
 */
public class NewCustomerModel {
	int total;// 总条数
	/**
	 * Its size can be smaller than total, which counts every page.
	 */
	List<UMPushmapModel> content;// 本页通知

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UMPushmapModel> getContent() {
		return content;
	}

	public void setContent(List<UMPushmapModel> content) {
		this.content = content;
	}
}
