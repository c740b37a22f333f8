/*
 * Provides a dialog with a custom layout whose back key can be intercepted, plus a Builder that
 * records the title, message or content view and button texts with their listeners, then inflates
 * and fills the layout in create(). create runs applyTitle, applyButtons, applyMessage and
 * applyOptions on the inflated view, passes on an optional back listener and applies the stored
 * cancelable flag last. The Builder's setters only store values, so they must all be called before
 * create() to take effect.
 */
package com.renmera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmera.activity.R;

public class RequestDialog2 extends Dialog {

	private BackListener backListener;

	public RequestDialog2(Context context, int theme) {
		super(context, theme);
		// setCanceledOnTouchOutside(true) also makes the dialog cancelable, but Builder.create
		// later calls setCancelable with its own flag, which overrides this for built dialogs.
		setCanceledOnTouchOutside(true);
	}

	public void setBackListener(BackListener backListener) {
	    this.backListener = backListener;
    }

	@Override
	public void onBackPressed() {
		// A listener that returns true consumes the back press; with no listener, or when it
		// returns false, the default handling runs and cancels the dialog if it is cancelable.
		if (backListener == null || !backListener.onBack()) {
			super.onBackPressed();
		}
	}

	public interface BackListener{
        boolean onBack();
    }

	/**
	 * Setters return the builder for chaining; nothing touches a view until create() inflates the
	 * layout.
	 */
	public static class Builder {

		private Context context;
		private LayoutInflater inflater;

		private String title;

		private int titleMode;
		/**
		 * Stays false unless one of the title setters runs, so a dialog built without a title
		 * ignores the back key and outside touches.
		 */
		private boolean cancelable;
		private int titleSize;

		private String message;
		private View wrapContentView;
		private View fullContentView;

		private String positiveText, negativeText;
		DialogInterface.OnClickListener positiveListener, negativeListener;
        private BackListener backListener;

		public Builder(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		private void applyTitle(View layout) {
			TextView title = (TextView) ((LinearLayout) layout.findViewById(R.id.topPanel)).findViewById(R.id.title);

			// Only mode 1 changes the layout, centring the title in its parent; other modes, such
			// as the 3 passed by setTitle, keep the title's layout from the XML.
			if (titleMode == 1) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				title.setLayoutParams(params);
			}

			title.setText(this.title);
		}

		private void applyOptions(View layout, boolean isButtons) {
		}

		private boolean applyButtons(final Dialog dialog, View layout) {

            boolean needCallback = false;

            // With no button texts the whole button panel is hidden and the method returns false.
            if (positiveText == null && negativeText == null) {

                layout.findViewById(R.id.buttonPanel).setVisibility(View.GONE);

            } else {

                // When exactly one button has text, both spacers are made visible around it.
                if (positiveText != null && negativeText == null || positiveText == null && negativeText != null) {
                    layout.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
                }

                // A button with text but a null listener still shows, but no click handler is set
                // on it here.
                if (positiveText != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                    if (positiveListener != null) {
                        ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new PositiveClickListener(
                                Builder.this, dialog));
                    }
                } else {
                    layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
                }

                if (negativeText != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                    if (negativeListener != null) {
                        ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new NegativeClickListener(
                                Builder.this, dialog));
                    }
                } else {
                    layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
                }

                // True whenever at least one button text was set, and it is passed to
                // applyOptions.
                needCallback = true;
            }
			return needCallback;
		}

		private void applyMessage(View layout) {
			LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.contentPanel);
			// Order of priority: a message string wins and keeps the panel's existing children;
			// otherwise a full content view fills the panel in both directions; otherwise a wrap
			// content view fills the width and wraps the height.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (fullContentView != null) {
				contentPanel.removeAllViews();
				contentPanel.addView(fullContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (wrapContentView != null) {
				contentPanel.removeAllViews();
				contentPanel.addView(wrapContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title, boolean isCanceled) {
			// Sets title mode 3 and uses isCanceled as the dialog's cancelable flag.
			return setTitleOptions(title, 3, isCanceled, 0);
		}

		public Builder setTitleCentered(final String title) {
			return setTitleOptions(title, 1, true, 0);
		}

		public Builder setTitleOptions(String title, int gravity, boolean dismissDialog, int res) {

			this.title = title;
			this.titleMode = gravity;
			this.cancelable = dismissDialog;
			this.titleSize = res;

			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public RequestDialog2 create() {

			// The dialog uses the RequestDialog theme and is created before the layout, because
			// applyButtons hands it to the click listeners.
			final RequestDialog2 dialog = new RequestDialog2(context, R.style.RequestDialog);
			final View layout = inflater.inflate(R.layout.request_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			applyTitle(layout);

			boolean needsCallback = applyButtons(dialog, layout);

			applyMessage(layout);

			applyOptions(layout, needsCallback);

            if(backListener != null){
                dialog.setBackListener(backListener);
            }
			// Runs after the constructor's setCanceledOnTouchOutside, so this flag decides whether
			// the dialog can be cancelled.
			dialog.setCancelable(cancelable);
			dialog.setContentView(layout);

			return dialog;
		}
	}
}
