/*
 * Receives the QQ SDK's share result for a QqShareTarget. On completion it sends MainActivity's
 * static handler a message carrying the share info's activity id and the target code "2". On error
 * it shows a toast with the error and, for enabled share info, finishes the activity.
 */
package com.renmera.share;

import android.os.Bundle;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.renmera.activity.MainActivity;
import com.renmera.util.UiUtil;

class QqUiListener implements IUiListener{
		
		final QqShareTarget owner;
		QqUiListener(QqShareTarget owner){
			this.owner = owner;
		}
		
		@Override
		public void onComplete(Object response) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("uid", owner.shareInfo.getActivityId());
			b.putString("shareto", String.valueOf(2));
			msg.setData(b);
			MainActivity.instance.handler.sendMessage(msg);				
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(UiError error) {
			UiUtil.logAndToast(owner.activity, "分享失败: " + error.errorMessage, "e");
			if(owner.shareInfo.getEnabled())
                owner.activity.finish();
		}
	}
