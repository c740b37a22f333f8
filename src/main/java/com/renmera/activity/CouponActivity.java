/*
 * Lists the signed-in user's coupons page by page and lets the user bind a new coupon code.
 * onCreate reads the first stored user, finishing at once if there is none, builds views and
 * listeners, then posts CouponLoadTask after 100 ms. Pull-to-refresh asks for page 1 and load-more
 * for the next page. Both go through couponTask with different callbacks, while binding uses
 * bindTask; each task is cancelled before it is replaced, and both are cancelled in onStop.
 * CouponAdapter holds the coupon JSON objects and CouponViewHolder styles each row by its state.
 */
package com.renmera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmera.control.XListView;
import com.renmera.dao.UserDao;
import com.renmera.dialog.RequestDialog;
import com.renmera.dialog.RequestLoadingView;
import com.renmera.model.UserRecord;
import com.renmera.task.MapRequestTask;
import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.commons.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements XListView.IXListViewListener{
    RequestDialog loadingDialog;
	private MapRequestTask couponTask;
	XListView couponList;
	/**
	 * One listener class serves both the back area and the bind button, switching on the clicked
	 * view's id.
	 */
	final class CouponClickListener implements View.OnClickListener {
		final CouponActivity couponActivity = CouponActivity.this;

		private CouponClickListener() {
		}

		@Override
		public void onClick(View v) {
			Map<Object, Object> params;
			switch (v.getId()) {
			case R.id.back_layout:
				finish();
				UiUtil.overrideTransition(CouponActivity.this,
						R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case R.id.agreementbutton:
				String couponId = couponNumEdit.getText().toString();
				// Empty input only shows a toast; no request is sent.
				if (StringUtils.isEmpty(couponId)) {
					UiUtil.showToast(CouponActivity.this, "绑定时优惠码不能为空");
				} else {
					params = new HashMap<Object, Object>();
					params.put("uid", userId);
					params.put("mobile", mobile);
					params.put("couponid", couponId);
					// Any running bind request is cancelled before the dialog is shown and a new
					// one starts, so at most one bind task is tracked.
					cancelBindTask();
					loadingDialog.showLoading();
					bindTask = new MapRequestTask(CouponActivity.this, params,
							"api/discount/user/bindcoupon",
							new CouponBindCallback(this));
					bindTask.execute(new String[0]);
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Caches the row's child views so a recycled row is filled by bind without new lookups.
	 */
	private class CouponViewHolder {
		private TextView validDateText;
		private TextView stateText;
		private ImageView couponImage;
		private TextView typeNameText;
		private TextView unitText;
		private TextView validTipText;
		private TextView amountText;
		private int position;
		private LinearLayout itemLayout;

		public CouponViewHolder(View convertView, int position) {
			this.position = position;
			validDateText = (TextView) convertView
					.findViewById(R.id.youxiaoqidate);
			stateText = (TextView) convertView.findViewById(R.id.daijiquanstate);
			couponImage = (ImageView) convertView
					.findViewById(R.id.daijiquanimage);
			typeNameText = (TextView) convertView.findViewById(R.id.typename);
			unitText = (TextView) convertView.findViewById(R.id.danwei);
			validTipText = (TextView) convertView.findViewById(R.id.youxiaoqitip);
			amountText = (TextView) convertView.findViewById(R.id.couponamout);
			itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemlayout);
			this.amountText.getPaint().setFakeBoldText(true);
		}

		/**
		 * Picks texts, colors, background and badge from the "state" field. State 3 shows white
		 * text, the "endtime" date and no badge; 2 shows grey text, the "usetime" date and the
		 * used badge; 1 shows grey text, the "endtime" date and the expired badge. Any other state
		 * sets only the amount and an empty date, leaving the rest as the recycled view had it.
		 */
		public void bind(JSONObject couponJson, int position, View convertView) {
			try {
				this.position = position;
				String dateString = "";
				// getInt and getString throw JSONException on a missing key, so a malformed coupon
				// leaves the row partly bound and only prints the trace.
				int state = couponJson.getInt("state");
				amountText.setText(couponJson.getString("amount"));
				if (3 == state) {
					dateString = StringUtils.isEmpty(couponJson.getString("endtime")) ? ""
							: couponJson.getString("endtime");
					validTipText.setText("有效期至：");
					couponImage.setVisibility(ImageView.INVISIBLE);

					typeNameText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.white));
					validTipText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.white));
					validDateText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.white));
					amountText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.white));
					unitText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.white));
					itemLayout.setBackgroundResource(R.drawable.mycoupon);
				} else if (state == 2) {
					// An empty usetime keeps the date text blank.
					if (!StringUtils.isEmpty(couponJson.getString("usetime"))) {
						dateString = couponJson.getString("usetime");
					}
					validTipText.setText("使用日期：");
					couponImage.setVisibility(ImageView.VISIBLE);
					couponImage.setImageResource(R.drawable.alreadyused);

					typeNameText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					validTipText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					validDateText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					amountText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					unitText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					itemLayout.setBackgroundResource(R.drawable.mycoupongrep);
				}else if(1 == state) {
					dateString = StringUtils.isEmpty(couponJson.getString("endtime")) ? ""
							: couponJson.getString("endtime");
					validTipText.setText("有效期至：");
					couponImage.setVisibility(ImageView.VISIBLE);
					couponImage.setImageResource(R.drawable.overdate);

					typeNameText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					validTipText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					validDateText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					amountText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					unitText.setTextColor(CouponActivity.this.getResources()
							.getColor(R.color.checkmoresoligthword));
					itemLayout.setBackgroundResource(R.drawable.mycoupongrep);
				}
				
				validDateText.setText(dateString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds coupons in arrival order; addCoupon only appends, and the list redraws only after
	 * notifyDataSetChanged.
	 */
	public class CouponAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private ArrayList<JSONObject> coupons;
		private Context context;

		public CouponAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.coupons = new ArrayList<JSONObject>();
		}

		public void addCoupon(JSONObject coupon) {
			coupons.add(coupon);
		}

		@Override
		public int getCount() {

			return this.coupons.size();

		}

		@Override
		public Object getItem(int pos) {
			// Returns null on an empty list; any other out-of-range pos still throws from
			// ArrayList.get.
			if (coupons == null || coupons.size() == 0)
				return null;
			return coupons.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			CouponViewHolder holder = null;
			// New rows are inflated once and keep their holder in the view tag; recycled rows
			// reuse it, and bind overwrites the stored position.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.coupon_item, null);
				holder = new CouponViewHolder(convertView, pos);
				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			holder.bind(this.coupons.get(pos), pos, convertView);
			return convertView;
		}
	}

	CouponAdapter adapter;


	private MapRequestTask bindTask;

	private Button ruleButton;

	private EditText couponNumEdit;

	RelativeLayout couponDataLayout;

	LinearLayout noDataLayout;

	/**
	 * Coupons per page; onRefresh and onLoadMore both send it, and onLoadMore derives the next
	 * page number from it.
	 */
	private final int pageSize = 5;

	private Button agreementButton;

	/**
	 * Empty until onCreate copies the stored user's id and phone; sent as uid and mobile with
	 * every request.
	 */
	private String userId = "";

	private String mobile = "";
	/** 加载提示 */
	RequestLoadingView loadingHelper;

	private LinearLayout backLayout;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		UserRecord user = UserDao.getFirstUser(getContentResolver());
		if (user == null) {
			this.finish();
			return;
		}
		userId = user.getUserId();
		mobile = user.getPhone();

		initViews();
		initListeners();
		// The first load is posted with a 100 ms delay rather than run inside onCreate.
		handler.postDelayed(new CouponLoadTask(this), 100);
	}

	@Override
	protected void initViews() {
		this.loadingDialog = new RequestDialog(this);
		// The dialog cannot be dismissed by the back key or by touching outside, so it stays until
		// code closes it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		couponNumEdit = (EditText) findViewById(R.id.couponnum);
		ruleButton = (Button) findViewById(R.id.button_rule);
		ruleButton.setOnClickListener(new CouponRuleListener(this));
		agreementButton = (Button) findViewById(R.id.agreementbutton);
		couponList = (XListView) findViewById(R.id.coupon_list);
		couponList.setDividerHeight(0);
		couponList.setXListViewListener(this);
		// Load-more starts switched off; only pull-to-refresh works until something enables it.
		couponList.setPullLoadEnable(false);
		adapter = new CouponAdapter(this);
		couponList.setAdapter(adapter);
		couponDataLayout = (RelativeLayout) this
				.findViewById(R.id.coupondataexsit);
		noDataLayout = (LinearLayout) findViewById(R.id.coupondatanoexsit);
		// Loading and retry helper bound to the window; its retry action goes to
		// CouponRetryListener.
		loadingHelper = new RequestLoadingView(getWindow());
	}



	@Override
	protected void initListeners() {
		backLayout.setOnClickListener(new CouponClickListener());
		backLayout.setOnTouchListener(LogInActivity.blankTouchListener);
		agreementButton.setOnClickListener(new CouponClickListener());
		loadingHelper.setRetryListener(new CouponRetryListener(this));
	}

	/**
	 * Detaches the adapter and clears the list's views and state; the adapter field still points
	 * at the old CouponAdapter.
	 */
	final void resetList() {
		couponList.removeAllViewsInLayout();
		couponList.setAdapter(null);
		couponList.reset();
	}

	private void cancelCouponTask() {
		try {

			if (couponTask != null) {
				TaskUtils.cancelTask(couponTask);
				couponTask = null;
			}
		} catch (Exception e) {
		}
	}

	private void cancelBindTask() {
		try {
			if (bindTask != null) {
				TaskUtils.cancelTask(bindTask);
				bindTask = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the refresh time label.
	 */
	final void stopListLoading() {

		couponList.stopRefresh();
		couponList.stopLoadMore();
		couponList.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		try {

			// Refresh drops any list request in flight and always asks for page 1, handing results
			// to CouponListCallback.
			cancelCouponTask();
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", userId);
			params.put("mobile", mobile);
			params.put("page", String.valueOf(1));
			params.put("pagesize", String.valueOf(pageSize));
			couponTask = new MapRequestTask(this, params,
					"api/discount/user/couponslist", new CouponListCallback(
							this));
			couponTask.execute(new String[0]);
		} catch (Exception e) {

		}
	}

	@Override
	public void onLoadMore() {

		cancelCouponTask();
		// next page after the pages already loaded
		int currentNum = adapter.getCount() / pageSize;
		if (adapter.getCount() % pageSize > 0) {
			currentNum++;
		}
		currentNum += 1;
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", userId);
		params.put("mobile", mobile);
		params.put("page", String.valueOf(currentNum));
		params.put("pagesize", String.valueOf(pageSize));
		couponTask = new MapRequestTask(this, params,
				"api/discount/user/couponslist", new CouponMoreCallback(this));
		couponTask.execute(new String[0]);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a slide animation and still hands the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			UiUtil.overrideTransition(this, R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
		
		// Leaving the screen cancels and clears both pending requests.
		if(this.couponTask!=null) {TaskUtils.cancelTask(couponTask); couponTask = null;}
		if(this.bindTask!=null) {TaskUtils.cancelTask(bindTask); bindTask = null;}
		} catch(Exception e) {
			
		}
	}


}
