/*
 * Collects named request values in a lazily created string-keyed map, plus an optional single text
 * body and single file body. Every setter funnels into setParameter, which creates the map on
 * first use. The add methods give files numbered keys. The setCheckEmptyParameter overloads skip
 * values treated as empty.
 */
package com.solnerio.verification.network.http;

import java.io.File;
import java.util.HashMap;

public class SuperParameter {
	/**
	 * Stays null until setParameter or cleanParameterOptions runs, so getParameters returns null
	 * on a fresh instance.
	 */
	private HashMap<String, Object> params;// 发送参数封装
	
	private File singleFileBody;  
	// 获取单文件
	public File getSingleFileBody() {
		return singleFileBody;
	}
	// 设置单文件
	public void setSingleFileBody(File singleFileBody) {
		this.singleFileBody = singleFileBody;
	}
	
	private String singleBody; // 用于发送单独一条数据

	public String getSingleBody() {
		return singleBody;
	}

	public void setSingleBody(String singleBody) {
		// Null or empty input is ignored and the previous body is kept, so this setter cannot
		// clear the field.
		if(singleBody!=null&&singleBody.length()>0){
			this.singleBody = singleBody;
		}
	}
	
	public void addPic(File... files) {
		// The counter advances only for non-null files, so addPic(null, a, b) stores pic1=a and
		// pic2=b; a second call starts again at 1 and overwrites those keys.
		int count = 1;
		for (File file : files) {
			if(file != null) {
				setParameter("pic" + count, file);
				count++;
			}
		}
	}

	public void addVoice(File... files) {
		int count = 1;
		for (File file : files) {
			if(file != null) {
				setParameter("voice" + count, file);
				count++;
			}
		}
	}

	public void addVideo(File... files) {
		int count = 1;
		for (File file : files) {
			if(file != null) {
				setParameter("vid" + count, file);
				count++;
			}
		}
	}
	
	// 清除参数
	public void cleanParameterOptions() {
		if (params != null) {
			params.clear();
		} else {
			params = new HashMap<String, Object>();
		}
	}

	// 获取参数
	public HashMap<String, Object> getParameters() {
		return params;
	}

	// 向文本参数集合中添加值
	public void setParameter(String key, Object value) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put(key, value);
	}
	// 向文件参数集合中添加文件
	public void setParameter(String key, File value) {
		// Chosen over the Object overload whenever the argument's static type is File; the body is
		// the same.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put(key, value);
	}
	
	// 向文本参数集合中添加非空值
	public void setCheckEmptyParameter(String key, String value) {
		if (value != null && value.length() > 0) {
			setParameter(key, value);
		}
	}

	// 向文本参数集合中添加int类型非空值
	public void setCheckEmptyParameter(String key, int value) {
		// -1 stands for "no value" and is skipped; any other number is stored as its decimal text,
		// e.g. 5 gives "5" and 2.5f gives "2.5".
		if (value != -1) {
			setParameter(key, String.valueOf(value));
		}
	}
	// 向文本参数集合中添加float类型非空值
	public void setCheckEmptyParameter(String key, float value) {
		if (value != -1) {
			setParameter(key, String.valueOf(value));
		}
	}
	// 向文本参数集合中添加double类型非空值
	public void setCheckEmptyParameter(String key, double value) {
		if (value != -1) {
			setParameter(key, String.valueOf(value));
		}
	}
}
