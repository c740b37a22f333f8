/*
 * Mutable holder for one response: a numeric code with its message, a JSONTokener over the
 * payload, and the raw JSON text.
 */
package com.renmera.data.model;

import org.json.JSONTokener;

public class ResponseResult extends BaseBean {
	
	private int code;
	private String codeMsg;
	/**
	 * A JSONTokener keeps a read position, so all readers of this field share that position.
	 */
	private JSONTokener data;
	private String rawJson;

	public String getRawJson() {
		return rawJson;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	public void setData(JSONTokener data) {
		this.data = data;
	}
	public int getCode() {
		return code;
	}

	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}

	public String getCodeMsg() {
		return codeMsg;
	}

	
	public JSONTokener getData() {
		return data;
	}
	
}
