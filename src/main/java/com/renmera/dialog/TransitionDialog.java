/*
 * Dialog that fades a background view in when shown and fades it out before closing. Its own
 * animation listener tells the two animations apart by reference: the end of the show animation
 * calls the callback's onShown, and the end of the dismiss animation calls dismiss. Back presses
 * go to the callback first and fall through to the animated dismissal unless intercepted.
 */
package com.renmera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renmera.activity.R;

public class TransitionDialog extends Dialog implements Animation.AnimationListener{
	
	Animation fadeIn;
	Animation fadeOut;
	TransitionCallback callback;
	
	public TransitionDialog(Context context, int theme) {
		super(context, theme);
		fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeIn.setAnimationListener(this);
		fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		fadeOut.setAnimationListener(this);
		setOnKeyListener(new TransitionKeyListener(this));
	}
	
	
	/**
	 * 不能调用dismiss(), dismiss 将在动画结束后自动被调用
	 */
	public void dismissWithAnimation(){
		// Does nothing while the background still has a running animation, so repeated calls
		// cannot restart the fade-out.
		if(isAnimationIdle()){
			fadeOut.reset();
			findViewById(R.id.TransitionDialogBackground).startAnimation(fadeOut);
		}
	}
	
	/**
	 * 设置动画, 在show之前调用
	 * @param showAnim
	 * @param dismissAnim
	 */
	public void setAnimations(Animation showAnim, Animation dismissAnim){
		fadeIn = showAnim;
		// The listener is set again because onAnimationEnd matches these fields by reference, so
		// replaced animations must report back here too.
		fadeIn.setAnimationListener(this);
		fadeOut = dismissAnim;
		fadeOut.setAnimationListener(this);
	}
	
	
	public void setCallback(TransitionCallback callback){
		this.callback = callback;
	}
	
	public boolean isAnimationIdle(){
		Animation animation =  findViewById(R.id.TransitionDialogBackground).getAnimation();
		// A view with no animation, or one whose animation has finished, counts as idle.
		return animation==null|| animation.hasEnded();
	}
	
	public void onAnimationEnd(Animation animation) {
		// Any animation that is neither current field is ignored.
		if(animation == fadeOut){
				dismiss();
		}else if(animation == fadeIn){
			if (callback != null) callback.onShown();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public void onBackPressed() {
		// Runs the animated dismissal only when there is no callback or the callback returns
		// false.
		if(callback==null || !callback.onBackIntercept()){
			dismissWithAnimation();
		}
	}
	

	
	public static interface  TransitionCallback{
		public void onShown();
		/**
		 * 
		 * @return true  will intercept the default action
		 */
		public boolean onBackIntercept();
	}

	@Override
	public void show() {
		super.show();
		fadeIn.reset();
		// When the dialog is showing, the fade-in starts at once; otherwise it is only attached to
		// the view.
		if(isShowing()){
			findViewById(R.id.TransitionDialogBackground).startAnimation(fadeIn);
		}else{
			findViewById(R.id.TransitionDialogBackground).setAnimation(fadeIn);
		}
		
	}
	
	

}
