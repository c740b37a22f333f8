/*
 * Controls an in-page overlay, found by the loading_view id in either a View or a Window, that
 * shows a loading panel or an error panel. Every constructor goes through bindViews, which loads
 * the default strings and looks up both panels; an optional click listener on the overlay's inner
 * view serves as retry. state records which panel is showing (0 hidden, 1 loading, 2 error):
 * showLoading and hideLoading skip their work when already in that state, while showError always
 * repaints.
 */
package com.renmera.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.Logger;
import com.renmera.activity.R;

/**
 * Loading and error overlay shown while data is requested.
 */
public class RequestLoadingView extends LoadingBase {

	/**
	 * Not the constructor argument: bindViews sets it to the public_request_loading_view child,
	 * which receives the retry listener.
	 */
	View rootView;
	View loadingView;
	TextView progressText;

	View errorView;
	TextView errorText;

	/**
	 * Default loading and failure texts, used by showDefaultLoading and showFailed.
	 */
	private String loadingInfo;
	private String failInfo;
	private String retryText;
	private String successText;
	private String continueText;
	private Context context;
	/**
	 * Starts at 0, so a first hideLoading does nothing whatever the layout's initial visibility.
	 */
	private int state = 0;

	View container;

	public RequestLoadingView(View rootView) {
		this(rootView, null);
	}

	public RequestLoadingView(View rootView, View.OnClickListener againListener) {
		this(rootView, againListener, null);
	}

	/**
	 * The View and Window constructors do the same lookup; the shorter forms pass null listeners.
	 */
	public RequestLoadingView(View rootView, View.OnClickListener againListener,
			View.OnClickListener closeListener) {
		container = rootView.findViewById(R.id.loading_view);
		bindViews(rootView.getContext(), container, againListener, closeListener);
	}

	public RequestLoadingView(Window rootView) {
		this(rootView, null);
	}

	public RequestLoadingView(Window rootView, View.OnClickListener againListener) {
		this(rootView, againListener, null);
	}

	public RequestLoadingView(Window rootView, View.OnClickListener againListener,
			View.OnClickListener closeListener) {
		container = rootView.findViewById(R.id.loading_view);
		bindViews(rootView.getContext(), container, againListener, closeListener);
	}

	private void bindViews(Context context, View container,
			View.OnClickListener againListener, View.OnClickListener closeListener) {
		this.context = context;
		loadingInfo = context.getResources().getString(
				R.string.request_loading_info);
		failInfo = context.getResources().getString(R.string.request_loading_fail);
		retryText = context.getResources().getString(
				R.string.requestloading_retry);
		successText = context.getResources().getString(
				R.string.requestloading_success);
		continueText = context.getResources().getString(
				R.string.requestloading_continue);
		loadingView = container.findViewById(R.id.RequestInLoading);
		progressText = (TextView) container
				.findViewById((R.id.RequestLoadingProgressText));
		errorView = container.findViewById(R.id.RequestError);

		errorText = (TextView) container.findViewById(R.id.RequestLoadingErrorText);
		rootView = container.findViewById(R.id.public_request_loading_view);
		// A null listener leaves any click listener already set in place.
		if (againListener != null) {
			Logger.debug("loading", "---initUI againListener set-----");
			rootView.setOnClickListener(againListener);
		}

	}

	/**
	 * Returns the state: 0 hidden, 1 loading, 2 error.
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * Sets the listener called when the overlay is clicked.
	 */
	public void setRetryListener(View.OnClickListener againListener) {
		if (againListener != null) {
			Logger.debug("loading", "---initUI againListener set-----");
			rootView.setOnClickListener(againListener);
		}
	}

	public void showLoadingText(String msgTitle) {
		showLoading(msgTitle, true);
	}

	/**
	 * Shows the loading state.
	 * 
	 * @param msgTitle
	 * @param hide
	 */
	public void showLoading(String msgTitle, boolean hide) {
		// Repeated calls while loading return at once, leaving text and background unchanged; call
		// hideLoading first to change them.
		if (state != 1) {
			// showLoadingText always passes true, so it uses the first background color.
			if(hide){
				container.setBackgroundColor(context.getResources().getColor(R.color.reflection_default_to));
			}else{
				container.setBackgroundColor(context.getResources().getColor(R.color.request_loading));
			}
			container.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			progressText.setText(msgTitle);
			state = 1;
		}
	}

	/**
	 * Hides the overlay.
	 */
	public void hideLoading() {
		// Hides only the container; the inner panels keep their visibility until the next show
		// call sets them.
		if (state != 0) {
			container.setVisibility(View.GONE);
			state = 0;
		}
	}

	public void showError(String msgTitle) {
		// No state guard: each call updates the text, and the background keeps whatever color the
		// last showLoading set.
		container.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorText.setText(msgTitle);
		state = 2;
	}

	/**
	 * Shows the loading state with the default text.
	 */
	public void showDefaultLoading() {
		// Goes through showLoadingText, so the hide=true background is used.
		showLoadingText(loadingInfo);
	}
	
	/**
	 * Shows the error state with the default text.
	 */
	public void showFailed() {
		showError(failInfo);
	}

}
