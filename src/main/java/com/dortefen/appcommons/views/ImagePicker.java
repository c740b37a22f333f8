/*
 * Pages horizontally through its children by touch: each child is measured to a page width equal
 * to the view's width divided by the showimagecount attribute, and drags move the content through
 * scrollBy, damped past either end. On release the content springs back into bounds, flings, or
 * snaps. computeScroll steps whichever scroller is running; the end of a spring or fling posts a
 * snap, and the end of a snap reports to the listener. Every scrollBy updates wrapOffset, the
 * in-page offset that the snap removes.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renmera.activity.R;

public class ImagePicker extends LinearLayout {

	public ImagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagePicker);
		// visiblePages divides the width in onMeasure, so the attribute must be nonzero; the
		// default of 1 makes each page as wide as the view.
		visiblePages = a.getInt(R.styleable.ImagePicker_showimagecount, 1);
		a.recycle();
		// scroller runs spring-backs and flings, and snapScroller runs the page alignment that
		// follows; computeScroll steps only the first unfinished one.
		scroller = new Scroller(context);
		snapScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	private static final int INTERNAL_SCROLL_TIME = 800;

	private static final int SCROLL_TIME = 400;

	private float downX;
	private float lastX;

	private int pageWidth;
	/**
	 * Running sum of scrollBy steps, folded into [-pageWidth, pageWidth]; with pageWidth 100,
	 * steps totalling 250 leave 50.
	 */
	private int wrapOffset;

	/**
	 * Scroller X applied on the previous frame; 0 tells computeScroll to start from the scroller's
	 * start X, so each new scroll resets it.
	 */
	private int lastScrollX;

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private Scroller scroller;
	private Scroller snapScroller;

	private SnapRunnable snapRunnable;

	private VelocityTracker velocityTracker;

	private int pageCount;
	private int visiblePages;
	private boolean circular;
	private int itemCount;

	private OnPageScrollListener pageListener;

	public interface OnPageScrollListener {

		void onPageScroll(Boolean scrollingRight, Boolean canScroll, int position);
	}

	public void setOnPageScrollListener(OnPageScrollListener listener) {
		pageListener = listener;
	}

	/**
	 * Children keep the gesture until the finger strays more than touchSlop from the down point; a
	 * down halts any running scroll and pending snap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean dealByMySelf = false;
		if (isEnabled()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				downX = ev.getX();
				lastX = downX;

				boolean finished = scroller.isFinished() && snapScroller.isFinished();
				if (!finished) {
					scroller.forceFinished(true);
					snapScroller.forceFinished(true);
				}
				cancelSnap();
				break;
			case MotionEvent.ACTION_MOVE:

				int deltaX = (int) Math.abs(  ev.getX()-downX  );

				if (deltaX > touchSlop) {
					dealByMySelf = true;
				}
				break;
			}
		}
		return dealByMySelf;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		pageCount = getChildCount();
		itemCount = pageCount;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: a 300 px wide view with 3 visible pages gives 100 px pages; integer division
		// drops any remainder.
		pageWidth = getMeasuredWidth() / visiblePages;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int widthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
			child.measure(widthSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean processed = false;
		if (isEnabled()) {
			if (null == velocityTracker) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:

				float currentX = event.getX();
				int delta = (int) (lastX - currentX);

				lastX = currentX;

				// past either edge the drag is damped over up to 150 pixels
				if (delta < 0) {

					if (getScrollX() > 0) {
						scrollBy(delta, 0);
					} else if (getScrollX() > -150) {
						// Example: at scrollX -60 a delta of -10 moves (90 * -10) / 150 = -6 px;
						// resistance rises until -150, where dragging left stops.
						scrollBy((getScrollX() + 150) * delta / 150, 0);
					}
				} else if (delta > 0) {
					// Largest in-bounds scrollX: the width of all pages minus the view width less
					// its right padding, floored at 0.
					int maxScroll = pageWidth * getChildCount() - (getWidth() - getPaddingRight());
					if (maxScroll < 0) {
						maxScroll = 0;
					}
					int availableToScroll = maxScroll - getScrollX();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, delta), 0);
					} else if (availableToScroll + 150 > 0) {
						// Example: maxScroll 400 and scrollX 460 give availableToScroll -60, so a
						// delta of 10 moves 90 * 10 / 150 = 6 px.
						scrollBy((availableToScroll + 150) * Math.min(availableToScroll + 150, delta) / 150, 0);
					}
				}

				break;
			case MotionEvent.ACTION_UP:

				// An out-of-bounds release springs back; otherwise a release faster than
				// minFlingVelocity flings, and a slower one snaps if neither scroller is still
				// moving.
				if (!clampToBounds()) {

					VelocityTracker velocity = velocityTracker;

					// Velocity is in px per second, capped at maxFlingVelocity, and negated for
					// fling because a rightward finger lowers scrollX.
					velocity.computeCurrentVelocity(1000, maxFlingVelocity);
					int xVel = (int) velocity.getXVelocity();

					if (Math.abs(xVel) > minFlingVelocity) {
						fling(-xVel);
					} else if (scroller.isFinished() && snapScroller.isFinished()) {
						postSnap(0);
					}

					velocityTracker.recycle();
					velocityTracker = null;
				}

				break;
			}

			processed = true;
		}

		return processed;
	}

	/**
	 * Starts a spring on the main scroller when scrollX is below 0 or beyond the last full page.
	 * Example: 5 pages of 100 px in a 300 px view allow 200, so a scrollX of 240 scrolls by -40.
	 */
	private boolean clampToBounds() {

		boolean clamped = false;

		int xOffset = getScrollX();
		if (xOffset < 0) {
			lastScrollX = 0;
			scroller.startScroll(0, 0, -xOffset, 0, SCROLL_TIME);

			invalidate();
			clamped = true;

		} else {

			int parentWidth = getMeasuredWidth();
			int childCount = getChildCount();

			int over = childCount * pageWidth - parentWidth;

			if (over < 0) {
				over = 0;
			}

			if (xOffset > over) {
				lastScrollX = 0;
				scroller.startScroll(0, 0, over - xOffset, 0, SCROLL_TIME);

				invalidate();
				clamped = true;
			}

		}

		return clamped;
	}

	private void cancelSnap() {

		if (null != snapRunnable) {
			removeCallbacks(snapRunnable);
		}
	}

	/**
	 * Cancelling runs before super, so a snap posted by onTouchEvent during this same ACTION_UP
	 * still fires.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancelSnap();
			break;
		case MotionEvent.ACTION_MOVE:
			cancelSnap();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void fling(int velocityX) {

		lastScrollX = 0;

		Scroller scroller = this.scroller;
		int width = getWidth();

		int maxX = pageWidth * getChildCount();
		int minX = 0;
		int maxY = 0;
		int minY = 0;

		scroller.fling(getScrollX(), getScrollY(), velocityX, 0, minX, maxX - width, minY, maxY);
		invalidate();
	}

	private void postSnap(int delay) {
		if (null == snapRunnable) {
			snapRunnable = new SnapRunnable();
		} else {
			removeCallbacks(snapRunnable);
		}
		postDelayed(snapRunnable, delay);
	}

	/**
	 * Turns a scrollX into scrolled pages and nextPos, the last page then visible. Example:
	 * pageWidth 100, 3 visible pages and position 250 give 2.5 pages and nextPos 4.
	 */
	void notifyPageScroll(int position) {

		double scrolledPages = (double) position / pageWidth;

		int nextPos = (int) scrolledPages + visiblePages - 1;

		boolean atBegin = getScrollX() == 0;

		if (position > 0) {

			if ((scrolledPages > 1f) && (scrolledPages < visiblePages)) {
				if (!circular && (pageCount > visiblePages)) {
					if (scrolledPages >= pageCount - visiblePages) {
						pageListener.onPageScroll(true, false, nextPos);
					} else {
						pageListener.onPageScroll(true, true, nextPos);
					}
				} else {
					if (!circular) {
						pageListener.onPageScroll(true, false, nextPos);
					} else {
						pageListener.onPageScroll(true, true, nextPos);
					}
				}

			} else {
				if (scrolledPages < (pageCount - visiblePages)) {
					pageListener.onPageScroll(true, true, nextPos);

				} else {


					if (!circular) {
						pageListener.onPageScroll(true, false, nextPos);
					} else {

						if (scrolledPages == (itemCount - visiblePages)) {

							pageListener.onPageScroll(true, false, nextPos);
						} else {
							pageListener.onPageScroll(true, true, nextPos);
						}
					}
				}
			}

		} else if (atBegin && pageCount > visiblePages) {

			pageListener.onPageScroll(false, true, nextPos);

		} else {
			if (!circular) {
				pageListener.onPageScroll(false, false, nextPos);
			} else {
				boolean canScrollLeft = (itemCount > visiblePages);

				if (!canScrollLeft) {
					pageListener.onPageScroll(false, false, nextPos);
				} else {
					pageListener.onPageScroll(false, true, nextPos);
				}
			}
		}
	}

	/**
	 * Example: with pageWidth 100, a wrapOffset of 70 becomes snapTo -30 and scrolls forward 30,
	 * while 30 scrolls back 30; zero means the content is already aligned.
	 */
	class SnapRunnable implements Runnable {

		@Override
		public void run() {
			lastScrollX = 0;
			if (wrapOffset != 0) {
				// snap to the nearer page boundary
				int snapTo = wrapOffset;
				if (Math.abs(snapTo) > pageWidth / 2) {
					if (snapTo > 0) {
						snapTo = snapTo - pageWidth;
					} else {
						snapTo = pageWidth + snapTo;
					}
				}
				snapScroller.startScroll(0, 0, -snapTo, 0, INTERNAL_SCROLL_TIME);
				invalidate();
			}
		}

	}

	@Override
	public void computeScroll() {

		// The main scroller wins; its absolute position becomes a step since the last frame,
		// applied through scrollBy so wrapOffset follows.
		Scroller active = null;

		if (!scroller.isFinished()) {
			active = scroller;
		} else if (!snapScroller.isFinished()) {
			active = snapScroller;
		}

		if (null == active) {
			return;
		}


		active.computeScrollOffset();
		int x = active.getCurrX();
		if (0 == lastScrollX) {
			lastScrollX = active.getStartX();
		}

		int offset = x - lastScrollX;

		scrollBy(offset, 0);
		lastScrollX = x;

		if (active.isFinished()) {
			onScrollerFinished(active);
		} else if (active.getCurrX() == active.getFinalX()) {
			active.forceFinished(true);
			onScrollerFinished(active);
		} else {
			invalidate();
		}
	}

	@Override
	public void scrollBy(int x, int y) {

		super.scrollBy(x, y);

		// keep the offset within one page width
		wrapOffset += x;
		while (wrapOffset > pageWidth) {
			wrapOffset -= pageWidth;
		}

		while (wrapOffset < -pageWidth) {
			wrapOffset += pageWidth;
		}
	}

	/**
	 * The end of a spring or fling leads to a snap; the end of a snap reports the settled scrollX.
	 */
	private void onScrollerFinished(Scroller scroller) {

		if (scroller == this.scroller) {
			postSnap(0);
		} else {

			notifyPageScroll(getScrollX());
		}
	}

}
