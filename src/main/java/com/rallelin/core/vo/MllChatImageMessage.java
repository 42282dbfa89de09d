package com.rallelin.core.vo;

/**
 * @Description 图片消息: filePath is a local picture file (uploaded before sending) or an http
 *              address of a picture (sent as it is); the body becomes the picture's address.
 */
public class MllChatImageMessage extends MllChatMessage {

	private static final long serialVersionUID = 1L;

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
