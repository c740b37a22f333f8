/*
 * Carries the result of an update check, which UpdateParser fills from code, codeMsg, type and
 * url, and the progress state that NetworkUtil.downloadFile reads and advances while fetching that
 * url.
 */
package com.renmera.data.model;

public class UpdateInfo extends BaseBean {
	public String saveDir = "";
	public String fileName;
	public long contentLength;
	public boolean downloading;
	public long lastDownloadedBytes;
	public long bytesPerSecond = 0;
	public long downloadedBytes;
	
	private int code;
	private String codeMsg;
	private int type;
	private String url;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
