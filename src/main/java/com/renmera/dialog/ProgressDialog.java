/*
 * Progress dialog whose content is built in code during onCreate: buildLayout adds a message and
 * detail block, a horizontal bar and a status row to the inflated contentlayout. Most text setters
 * only store strings. setProgress moves the bar and calls refresh, which posts to
 * DialogUpdateHandler so it can copy the speed, time, detail and progress text onto the views.
 * View fields stay null until show() runs onCreate, so setTitleText, setMaxProgress, setProgress
 * and setBottomVisible need the dialog shown first, while setMessageText must come before show to
 * take effect.
 */
package com.renmera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmera.activity.R;
import com.renmera.control.MytxtProgressBar;
import com.renmera.util.ReflectUtil;

public class ProgressDialog extends Dialog {

	/**
	 * Created in buildLayout as a MytxtProgressBar; DialogUpdateHandler casts it back to set its
	 * text.
	 */
	public ProgressBar progressBar;
	/**
	 * Both buttons come from the inflated layout during onCreate, so listeners can be attached
	 * only after show.
	 */
	public Button okButton;
	public Button cancelButton;

	/**
	 * Only the left stat view is visible; it shows speed and time joined by a comma, while the
	 * center and right views are hidden at build time.
	 */
	protected TextView rightStatView;
	protected TextView centerStatView;
	protected TextView leftStatView;

	protected TextView titleView;
	protected TextView detailView;
	protected TextView messageView;

	protected LinearLayout rootLayout;
	protected LinearLayout contentLayout;
	protected LinearLayout infoLayout;
	protected LinearLayout statsLayout;
	private LinearLayout bottomLayout;

	/**
	 * Created in buildLayout with no looper argument, so it is bound to the thread that ran
	 * onCreate.
	 */
	protected Handler updateHandler;

	/**
	 * Read once in buildLayout; later calls to setMessageText do not change what is displayed.
	 */
	protected CharSequence messageText = "";
	/**
	 * Re-applied on every refresh, unlike messageText.
	 */
	protected CharSequence detailText = "";

	protected String percentLabel = "";
	protected String speedText = "";
	protected String timeText = "";
	protected String progressText = "";
	private Boolean bottomVisible = true;
	Context context;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Posts an empty message; the repaint happens later in DialogUpdateHandler.handleMessage.
	 */
	protected void refresh() {
		updateHandler.sendEmptyMessage(0);
	}

	public void setMaxProgress(int max) {
		progressBar.setMax(max);
	}

	public void setBottomVisible(Boolean b) {
		this.bottomVisible = b;
		if (bottomVisible != true) {
			// GONE removes the button row from the layout so it takes no space.
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	// Setter methods
	public void setTitleText(CharSequence title) {
		titleView.setText(title);
	}

	public void setProgressText(String msg) {
		progressText = msg;
	}

	public void buildLayout() {
		// Must exist before any setProgress call, since refresh posts to it.
		updateHandler = new DialogUpdateHandler(this);

		// Found in the layout set by onCreate, which is why buildLayout runs after setContentView.
		contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams rootParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootParams);

		// Message and detail text
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setLayoutParams(messageParams);
		infoLayout.setGravity(Gravity.LEFT);

		messageView = new TextView(context);
		messageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(messageParams);
		messageView.setTextColor(0xff333333);
		messageView.setMinHeight(30);
		messageView.setTextSize(16);
		messageView.setText(messageText);

		// An empty message hides its view entirely, so the detail line sits at the top of the
		// block.
		if (messageText.length() == 0)
			messageView.setVisibility(View.GONE);

		detailView = new TextView(context);
		messageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailView.setLayoutParams(messageParams);
		detailView.setTextColor(0xff0000ff);
		detailView.setTextSize(16);
		detailView.setText(detailText);

		infoLayout.addView(messageView);
		infoLayout.addView(detailView);

		// Status row
		statsLayout = new LinearLayout(context);
		statsLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		statsLayout.setLayoutParams(params);

		LayoutParams statParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		centerStatView = new TextView(context);
		centerStatView.setLayoutParams(statParams);
		centerStatView.setMinHeight(30);
		centerStatView.setGravity(Gravity.CENTER);
		centerStatView.setTextColor(0xff333333);
		centerStatView.setTextSize(15);

		rightStatView = new TextView(context);
		rightStatView.setLayoutParams(statParams);
		rightStatView.setGravity(Gravity.RIGHT);
		rightStatView.setMinHeight(30);
		rightStatView.setTextColor(0xff333333);
		rightStatView.setTextSize(15);

		leftStatView = new TextView(context);
		leftStatView.setLayoutParams(statParams);
		leftStatView.setGravity(Gravity.LEFT);
		leftStatView.setMinHeight(30);
		leftStatView.setTextColor(context.getResources().getColor(
				R.color.ligthword));
		leftStatView.setTextSize(15);

		statsLayout.addView(leftStatView);
		statsLayout.addView(centerStatView);
		statsLayout.addView(rightStatView);

		rightStatView.setVisibility(View.GONE);
		centerStatView.setVisibility(View.GONE);

		// Progress bar
		progressBar = new MytxtProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		ReflectUtil.setFieldValue(progressBar, "mOnlyIndeterminate",
				new Boolean(false));
		ReflectUtil.setFieldValue(progressBar, "mMinHeight", new Integer(30));

		// Eight radii, one x/y pair per corner, round all four corners by 5.
		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable pgDrawable = new ShapeDrawable(rr);
		pgDrawable.getPaint().setColor(context.getResources().getColor(R.color.blue));
		// ProgressBar sets the clip level from progress/max, so the blue shape is shown from the
		// left in proportion: 5000 of 10000 fills half.
		ClipDrawable clipDrawable = new ClipDrawable(pgDrawable, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		progressBar.setIndeterminate(false);

		progressBar.setProgressDrawable(clipDrawable);
		progressBar
				.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.progressback));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins of 13 above and below separate the bar from the text block and the status row.
		lp.setMargins(0, 13, 0, 13);
		progressBar.setLayoutParams(lp);
		// The parts are added in this order: text block, bar, status row.
		contentLayout.addView(infoLayout);
		contentLayout.addView(progressBar);
		contentLayout.addView(statsLayout);
	}

	public void setProgress(int progress) {
		// Every bar update also schedules a text repaint through refresh.
		progressBar.setProgress(progress);
		refresh();
	}

	public void setMessageText(CharSequence text) {
		messageText = text;
	}

	public void setPercentLabel(String label) {
		percentLabel = label;
	}

	public void setDetailText(CharSequence message) {
		detailText = message;
	}

	public void setSpeedText(String message) {
		speedText = message;
	}

	public void setTimeText(String message) {
		timeText = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downprogressdialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		okButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancle);
		// Runs last because it looks up contentlayout and creates the views that the setters and
		// the update handler use.
		buildLayout();
	}

}
