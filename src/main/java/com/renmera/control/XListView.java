/*
 * ListView with a collapsible header and a load-more footer, both driven by raw touch moves. A
 * downward drag at the top grows the header by the drag divided by 1.8. Releasing it past the
 * header's full 60dp height starts a refresh; otherwise it collapses. With load-more enabled, an
 * upward drag at the last row pads the footer. Releasing past 50dp, or clicking the footer, starts
 * a load. refreshing and loadingMore stay true until stopRefresh or stopLoadMore, blocking repeat
 * triggers.
 */
package com.renmera.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmera.activity.R;

/**
 * ListView with a pull-to-refresh header (xlistview_header) and a load-more footer (xlistview_footer).
 */
public class XListView extends ListView {

	/** Called when the list is pulled down to refresh or asks for the next page. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag resistance: a 90px finger move changes the header height or footer pull by 50px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	private IXListViewListener listener;
	/**
	 * -1 means no baseline yet; onTouchEvent seeds it from the first event it sees.
	 */
	private float lastY = -1;

	private View headerContent;
	private TextView headerHintView;
	private TextView headerTimeView;
	private ProgressBar headerProgressBar;
	/**
	 * Pixel thresholds derived from density: at density 2.0 they are 120px and 100px, truncated
	 * toward zero.
	 */
	private int headerFullHeight;
	/**
	 * Current visible header height in pixels, never below 0.
	 */
	private int headerHeight = 0;
	private boolean refreshing = false;

	private View footerView;
	private View footerContent;
	private TextView footerHintView;
	private ProgressBar footerProgressBar;
	private int pullLoadDelta;
	/**
	 * Bottom padding added to the footer content while it is being pulled, in pixels.
	 */
	private int footerPull = 0;
	private boolean pullLoadEnabled = false;
	private boolean loadingMore = false;

	public XListView(Context context) {
		super(context);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerFullHeight = (int) (HEADER_HEIGHT_DP * density);
		pullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed and is added as a non-selectable row with no data.
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// Only the footer's content is hidden; footerView stays in the list as the last row.
		footerContent.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling again clears any load still marked as in progress.
			loadingMore = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			footerView.setOnClickListener(new FooterClickListener());
		}
	}

	/**
	 * A null argument throws on unboxing.
	 */
	public void setLoadMoreEnabled(Boolean enable) {
		setPullLoadEnable(enable.booleanValue());
	}

	public void stopRefresh() {
		// Acts only while a refresh is running, so extra calls do nothing.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	/** Drops the pull states and refreshes from the first page. */
	public void reset() {
		// startRefresh has no guard, so this opens the header and calls onRefresh even when a
		// refresh is already running.
		stopLoadMore();
		startRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If DOWN was not seen, the baseline is seeded from whatever event comes first, so the
		// first move reads a zero delta.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch wins whenever the first row is visible and the header is open or
			// the drag is downward; an upward drag then shrinks the open header.
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// During a refresh the header stays at full height and ignores drags.
				if (!refreshing) {
					setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
				}
			} else if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				setFooterPull(footerPull - (int) (deltaY / OFFSET_RATIO));
			}
			break;
		// UP, CANCEL and every other action end the gesture: the baseline is cleared and both
		// pulls are resolved.
		default:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				// With a 120px full height, release at 150px starts a refresh, while release at
				// 100px collapses the header.
				if (headerHeight > headerFullHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				// The decision is read before setFooterPull(0) zeroes the value it depends on.
				boolean load = footerPull > pullLoadDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// The event always reaches ListView too, so normal scrolling continues alongside the pull.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// refreshing is set first so setHeaderHeight shows the loading hint and progress bar.
		setHeaderHeight(headerFullHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second load while one is running, and clicks while load-more is disabled.
		if (loadingMore || !pullLoadEnabled) {
			return;
		}
		loadingMore = true;
		setFooterLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so drags past zero simply keep the header closed.
		headerHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = headerHeight;
		headerContent.setLayoutParams(lp);
		if (refreshing) {
			headerHintView.setText(R.string.xlistview_header_hint_loading);
			headerProgressBar.setVisibility(View.VISIBLE);
		} else {
			// While not refreshing, the hint switches to "ready" once the height passes
			// headerFullHeight.
			headerHintView.setText(headerHeight > headerFullHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			headerProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void setFooterPull(int pull) {
		// The pull is shown as bottom padding and likewise clamped at 0; the hint reads "ready"
		// beyond pullLoadDelta.
		footerPull = Math.max(0, pull);
		footerContent.setPadding(0, 0, 0, footerPull);
		footerHintView.setText(footerPull > pullLoadDelta ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setFooterLoading(boolean loading) {
		// The hint becomes invisible rather than gone, so it keeps its space while the progress
		// bar shows.
		footerHintView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		footerHintView.setText(R.string.xlistview_footer_hint_normal);
		footerProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private final class FooterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startLoadMore();
		}
	}
}
