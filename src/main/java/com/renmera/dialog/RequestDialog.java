/*
 * Prompt dialog that switches between a message view with buttons and a loading panel. initViews
 * inflates request_dialog into the dialog and adds request_dialog_progress into contentPanel, then
 * looks up the views that the state methods toggle. showLoadingMessage hides the buttons and
 * message and shows the loading panel; reset dismisses the dialog and restores them. Button clicks
 * pass the current state and result to a RequestDialogListener, and a BackInterceptor can swallow
 * back presses.
 */
package com.renmera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.activity.R;

/**
 * General-purpose request dialog with loading and result states.
 */
public class RequestDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Handed to the listener callbacks so a single handler can tell which panel was active when a
	 * button was pressed.
	 */
	public static enum DialogState {
		Normal, Loading, Result
	}
	
	/**
	 * Returning true swallows the back press; returning false lets the dialog handle it normally.
	 */
	public static interface BackInterceptor {
		boolean onBackIntercept();
	}
	
	public static interface RequestDialogListener {
		void onPositive(DialogState state,Object resultObject);
		void onNegative(DialogState state,Object resultObject);
	}
	
	private BackInterceptor backInterceptor;
	private RequestDialogListener listener;
	
	TextView messageView;
	Button positiveButton;
	Button negativeButton;
	
	View contentWrap;
	TextView loadingText;
	/**
	 * Default loading text, read from resources at construction and used by showLoading.
	 */
	private final String loadingInfo;
	
	View leftSpacer;
	View rightSpacer;
	View buttonPanel;
	View messageLayout;
	View loadingContent;
	
	/**
	 * Blocks repeated entry into the loading setup and is reported with each button click.
	 */
	private DialogState state = DialogState.Normal;
	
	/**
	 * Cleared whenever loading starts or reset runs, and passed unchanged to the callbacks.
	 */
	private Object result;
	
	public RequestDialog(Context context) {
		super(context,R.style.RequestDialog);
		setCanceledOnTouchOutside(false);
		loadingInfo = context.getResources().getString(R.string.request_loading_info);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialog = inflater.inflate(R.layout.request_dialog, null);
		// Every findViewById below searches this inflated tree, so it has to be added first.
		addContentView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Title
		((TextView) findViewById(R.id.title)).setText("\u63d0\u793a");
		// Content
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentPanel);
		// Inflated with contentLayout as parent only for layout params (attachToRoot false), then
		// attached by addView.
		contentLayout.addView(inflater.inflate(R.layout.request_dialog_progress,contentLayout,false));
		contentWrap = findViewById(R.id.content_wrap);
		
		loadingContent =findViewById(R.id.loading_dialog_content_layout);
		loadingText = (TextView)findViewById(R.id.RequestLoadingText);
		
		messageLayout = findViewById(R.id.message_layout);
		messageView = (TextView) findViewById(R.id.message);

		// Buttons
		buttonPanel = findViewById(R.id.buttonPanel);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);

		leftSpacer = findViewById(R.id.leftSpacer);
		rightSpacer = findViewById(R.id.rightSpacer);

	}
	
	/*
	 * Dismisses the dialog and resets its state.
	 */
	public void reset() {
		// Dismissing first, then restoring the buttons and message, means the next show starts in
		// the normal view.
		if(isShowing()){
			dismiss();
		}
		state = DialogState.Normal;
		result = null;
		buttonPanel.setVisibility(View.VISIBLE);
		loadingContent.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
	}
	
	public void setBackInterceptor(BackInterceptor backInterceptor) {
		this.backInterceptor = backInterceptor;
	}
	
	public void setListener(RequestDialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null argument is ignored and the previous text stays; state and visibility do not change.
	 */
	public void setLoadingText(String info){
		if(info !=null){
			loadingText.setText(info);
		}
	}
	
	/**
	 * Shows the loading state with the default text.
	 */
	public void showLoading() {
		showLoadingMessage(loadingInfo);
	}
	
	/**
	 * Shows the loading state with the given text.
	 * @param info	text shown while loading
	 */
	public void showLoadingMessage(String info) {
		// While already loading, the call returns at once and the text is not updated;
		// setLoadingText changes it instead.
		if(state != DialogState.Loading){
			state = DialogState.Loading;
			result = null;
			if(!isShowing()){
				show();
			}
			
			buttonPanel.setVisibility(View.GONE);
			loadingContent.setVisibility(View.VISIBLE);
			// A null argument keeps whatever loading text was set before.
			if(info != null){
				loadingText.setText(info);
			}
			messageLayout.setVisibility(View.GONE);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no interceptor, or one that returns false, back falls through to the default Dialog
		// handling.
		if (backInterceptor == null
				|| !backInterceptor.onBackIntercept()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no listener, the positive button does nothing, whereas the negative button falls
		// back to dismiss.
		case R.id.positiveButton:
			if (listener != null) {
				listener.onPositive(state,result);
			}
			break;
		case R.id.negativeButton:
			if (listener != null) {
				listener.onNegative(state,result);
			} else {
				this.dismiss();
			}
			break;
		}
	}

}
