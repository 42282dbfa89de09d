package com.rallelin.core.vo;

/**
 * @Description 语音消息: filePath is the local recording, uploaded before sending; packageName is
 *              the app's package, whose /data/data/&lt;packageName&gt;/ACache/audio/ keeps a copy of
 *              the sent recording.
 */
public class MllChatAudioMessage extends MllChatMessage {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private String packageName;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPackageName() {
		return packageName;
	}
}
