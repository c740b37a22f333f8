package com.renmera.data.model;

public class UpdateInfo extends BaseBean {
	public String type = "";
	public String fileName;
	public long contentLength;
	public boolean downloading;
	public long lastModified;
	public long startOffset = 0;
	public long downloadedBytes;
	
	private int code;
	private String codeMsg;
	private int type2;
	private String url;
	public int getType() {
		return type2;
	}
	public void setType(int type) {
		this.type2 = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}
	public int getCode() {
		return code;
	}


}
