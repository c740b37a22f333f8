/*
 * Holds the content the app shares to social platforms, as a bean with getters and setters and no
 * logic of its own. ShareInfoParser creates it and stores the raw response first. It then fills
 * the activity id, the login flag and four per-platform groups (qq, weixin, friends, weibo), and
 * sets enabled last. Generic fields such as type, title, url and content sit beside the platform
 * groups. Each group has its own title, description, link and thumbnail, except weibo, which has
 * no title.
 */
package com.renmera.data.model;

public class ShareInfo extends BaseBean {
	
   /**
    * Starts false; the parser sets it true only after every platform field was read, so a true
    * value means the whole share payload parsed.
    */
   private Boolean enabled = false;
    private String type;
    /**
     * ShareInfoParser sets this to a fixed service URL in the same final step as enabled, so it
     * stays null when parsing stopped early.
     */
    private String callback;
    private String title;			    //分享标题
    private String url;					//分享链接
    private String picUrl;
    private String placeholder;		    //占位说明符
    private String content;
    private String shareTo;
    private String extShareTo;
    private String extraInfo;
    
    /**
     * Read from the check_login key; as a Boolean wrapper it stays null when parsing failed before
     * that key.
     */
    private Boolean checkLogin;
    /**
     * Full response text, stored before any parsing, so it is present even when the rest of the
     * object is left partly filled.
     */
    private String rawJson;
    
    /**
     * Filled from the nested qq object's title, desc, thumbnail and url keys, in that order.
     */
    private String qqTitle;
    private String qqDesc;
    private String qqUrl;
    private String qqThumbnail;
    
    private String weixinTitle;
    private String weixinDesc;
    private String weixinUrl;
    private String weixinThumbnail;
    
    /**
     * Taken from the response's friends object, read the same way as the weixin group.
     */
    private String friendsTitle;
    private String friendsDesc;
    private String friendsUrl;
    private String friendsThumbnail;
    
    /**
     * Only desc, thumbnail and url are read for weibo; there is no weibo title field.
     */
    private String weiboDesc;
    private String weiboThumbnail;
    private String weiboUrl;
    
	/**
	 * Comes from the 58_activity_id key, the first value the parser reads from the data object.
	 */
	private String activityId;
	   
	public String getRawJson() {
		return rawJson;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}
	public String getShareTo() {
		return shareTo;
	}
	public void setCheckLogin(Boolean checkLogin) {
		this.checkLogin = checkLogin;
	}
	public void setShareTo(String shareTo) {
		this.shareTo = shareTo;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setWeiboDesc(String weiboDesc) {
		this.weiboDesc = weiboDesc;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	public void setQqDesc(String qqDesc) {
		this.qqDesc = qqDesc;
	}
	public String getWeiboDesc() {
		return weiboDesc;
	}
	public void setQqTitle(String qqTitle) {
		this.qqTitle = qqTitle;
	}
	public String getQqDesc() {
		return qqDesc;
	}
	public void setWeixinDesc(String weixinDesc) {
		this.weixinDesc = weixinDesc;
	}
	public String getQqTitle() {
		return qqTitle;
	}
	public void setWeixinTitle(String weixinTitle) {
		this.weixinTitle = weixinTitle;
	}
	public String getWeixinDesc() {
		return weixinDesc;
	}
	public void setFriendsDesc(String friendsDesc) {
		this.friendsDesc = friendsDesc;
	}
	public String getWeixinTitle() {
		return weixinTitle;
	}
	public void setFriendsTitle(String friendsTitle) {
		this.friendsTitle = friendsTitle;
	}
	public String getFriendsDesc() {
		return friendsDesc;
	}
	public void setQqThumbnail(String qqThumbnail) {
		this.qqThumbnail = qqThumbnail;
	}
	public String getFriendsTitle() {
		return friendsTitle;
	}
	public void setWeixinThumbnail(String weixinThumbnail) {
		this.weixinThumbnail = weixinThumbnail;
	}

	public String getQqThumbnail() {
		return qqThumbnail;
	}
	public void setFriendsThumbnail(String friendsThumbnail) {
		this.friendsThumbnail = friendsThumbnail;
	}
	public String getWeixinThumbnail() {
		return weixinThumbnail;
	}
	public void setWeiboThumbnail(String weiboThumbnail) {
		this.weiboThumbnail = weiboThumbnail;
	}
	public String getFriendsThumbnail() {
		return friendsThumbnail;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getWeiboThumbnail() {
		return weiboThumbnail;
	}
	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}
	public String getExtShareTo() {
		return extShareTo;
	}
	public void setQqUrl(String qqUrl) {
		this.qqUrl = qqUrl;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setFriendsUrl(String friendsUrl) {
		this.friendsUrl = friendsUrl;
	}
	public String getActivityId() {
		return activityId;
	}
	/**
	 * Prints only the generic fields and the two share-target strings, none of the per-platform
	 * groups, raw JSON or flags.
	 */
	@Override
	public String toString() {
		return "ShareInfoBean [type=" + type + ", callback=" + callback + ", title=" + title + ", url=" + url + ", picUrl=" + picUrl
				+ ", placeholder=" + placeholder + ", content=" + content + ", shareto=" + shareTo + ", extshareto=" + extShareTo + "]";
	}
	public Boolean getCheckLogin() {
		return checkLogin;
	}
	public String getQqUrl() {
		return qqUrl;
	}
	public String getWeixinUrl() {
		return weixinUrl;
	}
	public String getFriendsUrl() {
		return friendsUrl;
	}
}
