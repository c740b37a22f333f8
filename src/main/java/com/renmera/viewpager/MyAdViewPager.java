/*
 * Builds a fixed set of full-size image pages and shows them in a pager that scrolls by itself on
 * a timer. initViews fills the page list, hands it to the adapter, installs the touch listener and
 * starts the first delayed message. AutoScrollHandler turns each message into one page step and
 * reschedules, so a single self-repeating chain drives scrolling. Touch state written by
 * PagerTouchListener pauses steps and triggers the click listener.
 */
package com.renmera.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmera.activity.R;

import java.util.ArrayList;

/**
 * Auto-scrolling pager showing advertisement images.
 */
public class MyAdViewPager extends ViewPager {

	Context context;

	View firstPageView, secondPageView, thirdPageView, fourthPageView,
			fifthPageView, sixthPageView;

	MyAdViewPagerAdapter adapter;

	MyAdImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage,
			sixthImage;
	/**
	 * Shared with the adapter, which reads positions and the count from this same list.
	 */
	ArrayList<View> pages;

	/*
	 * touch tracking
	 */
	long downTime;

	long upTime;

	float downX;

	float downY;

	// false once the finger moved too far from the touch-down point
	boolean tapValid = true;

	/**
	 * False while a finger is on the pager; the scroll handler skips its step then.
	 */
	boolean released = true;

	/**
	 * Direction of the automatic back-and-forth scroll, flipped by the handler at either end.
	 */
	boolean scrollForward = true;

	/**
	 * Used to index imageResIds, so it must not exceed that array's length.
	 */
	int pageCount = 6;

	View pageViews[] = { firstPageView, secondPageView, thirdPageView,
			fourthPageView, fifthPageView, sixthPageView };

	/**
	 * images resources
	 */
	int[] imageResIds = { R.drawable.show_one, R.drawable.show_two,
            R.drawable.show_three, R.drawable.show_four,
			R.drawable.show_five, R.drawable.show_sex };

	/**
	 * page layout resources
	 */
	int[] layoutIds = { R.layout.view_one, R.layout.view_two,
			R.layout.view_three, R.layout.view_four, R.layout.view_five,
			R.layout.view_six };

	/**
	 * ids of image views
	 */
	int[] viewIds = { R.id.imageview_one, R.id.imageview_two,
            R.id.imageview_three,
			R.id.image_four,
			R.id.image_five,
			R.id.image_six, };

	/**
	 * image views array
	 */
	MyAdImageView imageViews[] = { firstImage, secondImage, thirdImage,
			fourthImage, fifthImage, sixthImage };

	OnPageClickListener clickListener;

	/*
	 * timer stuff
	 */

	Handler scrollHandler;

	/**
	 * Message code used both to post and to cancel pending scroll messages.
	 */
	int scrollMessage = 100;

	// scroll delay on ms
	int scrollDelay = 3000;

	public MyAdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initViews();
	}

	public MyAdViewPager(Context context) {
		super(context);

		this.context = context;
		initViews();
	}

	/**
	 * Each delivered message calls this again through the handler, which keeps the loop running.
	 */
	final void scheduleNextScroll() {
		Message msg = new Message();

		msg.what = scrollMessage;
		scrollHandler.sendMessageDelayed(msg, scrollDelay);
	}

	/**
	 * init views
	 */
	public void initViews() {

		pages = new ArrayList<View>();
		// Each page is a full-size layout holding one image stretched to fill it.
		for (int i = 0; i < pageCount; i++) {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			MyAdImageView image = new MyAdImageView(this.context);
			image.setImageResource(imageResIds[i]);

			image.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.addView(image, childParam);
			layout.setLayoutParams(params);
			pages.add(layout);
		}

		adapter = new MyAdViewPagerAdapter(pages);
		setAdapter(adapter);

		setOnTouchListener(new PagerTouchListener(this));

		// Must be created before scheduleNextScroll, which posts through it.
		scrollHandler = new AutoScrollHandler(this);
		scheduleNextScroll();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears the message queued by the constructor so attaching doesn't start a second chain.
		scrollHandler.removeMessages(scrollMessage);
		scheduleNextScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while the view is off screen.
		scrollHandler.removeMessages(scrollMessage);
		super.onDetachedFromWindow();
	}

}
