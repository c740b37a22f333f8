/*
 * Builds a ShareInfo from a response whose data text holds an activity id, a login flag and four
 * nested platform objects. Each nested part is read as text and tokenized again. Fields are set
 * strictly in order, so an exception stops filling at the first missing key. The caught error then
 * leaves enabled false and callback null.
 */
package com.renmera.data.parser;

import com.dortefen.android.lib.util.commons.ModelType;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.appcommons.json.parse.BaseJsonParser;
import com.renmera.data.model.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareInfoParser extends BaseJsonParser{

	
	@Override
	public ModelType parse(String response) throws JSONException {
		return parseShareInfo(response);
	}
	
	public ShareInfo parseShareInfo(String response) throws JSONException{
		
		// on a parse error the partly filled result is returned
		ShareInfo shareInfo = null;
		try{
			if(StringUtils.isEmpty(response)){
				return null;
			}
			shareInfo = new ShareInfo();
			shareInfo.setRawJson(response);
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			
			// Unlike ResponseParser, no code is checked; data is read directly, and if it is
			// absent only the raw JSON is set.
			jsonTokener = new JSONTokener(jsonObject.getString("data"));
			jsonObject = (JSONObject) jsonTokener.nextValue();
			shareInfo.setActivityId(jsonObject.getString("58_activity_id"));
			shareInfo.setCheckLogin(jsonObject.getBoolean("check_login"));
			
			// getString throws when the qq key is missing, so every key read below is required for
			// a complete result.
			JSONObject qqObject = (JSONObject)new JSONTokener(jsonObject.getString("qq")).nextValue();
			shareInfo.setQqTitle(qqObject.getString("title"));
			shareInfo.setQqDesc(qqObject.getString("desc"));
			shareInfo.setQqThumbnail(qqObject.getString("thumbnail"));
			shareInfo.setQqUrl(qqObject.getString("url"));
			
			JSONObject weixinObject = (JSONObject)new JSONTokener(jsonObject.getString("weixin")).nextValue();
			shareInfo.setWeixinTitle(weixinObject.getString("title"));
			shareInfo.setWeixinDesc(weixinObject.getString("desc"));
			shareInfo.setWeixinThumbnail(weixinObject.getString("thumbnail"));
			shareInfo.setWeixinUrl(weixinObject.getString("url"));
			
			JSONObject weixinFriendObject = (JSONObject)new JSONTokener(jsonObject.getString("friends")).nextValue();
			shareInfo.setFriendsTitle(weixinFriendObject.getString("title"));
			shareInfo.setFriendsDesc(weixinFriendObject.getString("desc"));
			shareInfo.setFriendsThumbnail(weixinFriendObject.getString("thumbnail"));
			shareInfo.setFriendsUrl(weixinFriendObject.getString("url"));
			
			// No title is read for weibo, matching ShareInfo's fields.
			JSONObject weiboObject = (JSONObject)new JSONTokener(jsonObject.getString("weibo")).nextValue();
			shareInfo.setWeiboDesc(weiboObject.getString("desc"));
			shareInfo.setWeiboThumbnail(weiboObject.getString("thumbnail"));
			shareInfo.setWeiboUrl(weiboObject.getString("url"));
			// Set last, so these lines are reached only when every read above succeeded; enabled
			// true thus marks a full parse.
			shareInfo.setCallback("http://service.example");
			shareInfo.setEnabled(true);
			
		}catch(Exception e){
		}
		return shareInfo;
		
	}
}
