/*
 * Lists the user's orders under two segments, current (type "1") and all (type "2"), in a
 * pull-to-refresh XListView filled five orders per page from "api/guest/order/list". onTabSelected
 * stores the order type and posts a refresh task. onRefresh and onLoadMore each cancel the pending
 * request before sending a new one with the first stored user's phone. Only one MapRequestTask is
 * held in requestTask at a time. OrderAdapter holds the order JSON objects, and OrderViewHolder
 * binds one order to its row, showing price and comment controls only for state 6.
 */
package com.renmera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortefen.android.lib.util.commons.TaskUtils;
import com.renmera.activity.R;
import com.renmera.constant.OrderLabels;
import com.renmera.control.XListView;
import com.renmera.dao.UserDao;
import com.renmera.dialog.RequestDialog2;
import com.renmera.dialog.RequestLoadingView;
import com.renmera.model.UserRecord;
import com.renmera.specialcomponent.segment.SegmentControl;
import com.renmera.task.MapRequestTask;
import com.renmera.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderFragment extends Fragment implements XListView.IXListViewListener {
	View rootView;
	Handler handler = new Handler();
	private MapRequestTask requestTask;
	private SegmentControl segmentControl;
	 public OrderFragment() {
	 }

	/**
	 * 刷新数据时执行的动作
	 */
	 String orderType = "1";
	 /**
	  * orderType is set before the refresh task is posted, so the request it starts uses the new
	  * type; any index other than 0 or 1 is ignored.
	  */
	 void onTabSelected(int selectIndex) {
		 switch (selectIndex) {
		 case 0:
			 orderType = "1";
			 handler.post(new OrderRefreshTask(this));
			 break;
		 case 1:
			 orderType = "2";
			 handler.post(new OrderAllRefreshTask(this));
			 break;
		 }
	 }
	
	private void initViews(View rootView){
		segmentControl=(SegmentControl)rootView.findViewById(R.id.segcontrol);
		segmentControl.setMode(2);
		// The segment control is 90 dp per button, so two buttons give 180 dp wide and 34 dp high,
		// converted to pixels.
		int btnWidth=90;
		segmentControl.createButton("当前订单", 0);
		segmentControl.createButton("全部订单", 1);
		int width=SegmentControl.dpToPx(getActivity(),btnWidth*segmentControl.getButtonCount());
		int height=SegmentControl.dpToPx(getActivity(),34.0F);
		segmentControl.setButtonSize(width,height, segmentControl.getButtonCount());
		
		this.stateView = new RequestLoadingView(rootView);
		this.emptyLayout = (LinearLayout)rootView.findViewById(R.id.layout_noorder);
		this.listView = (XListView) rootView.findViewById(R.id.order_list);
		this.listView.setXListViewListener(this);
		// Paging stays off until enabled elsewhere, so onLoadMore is not triggered on the first
		// load.
		this.listView.setPullLoadEnable(false);
		this.listView.setDivider(null);
		this.adapter = new OrderAdapter(getActivity());
		this.listView.setAdapter(this.adapter);
	}
	
	private void bindListeners(){
		segmentControl.setOnSegmentSelectedListener(new OrderSegmentListener(this));
		stateView.setRetryListener(new OrderRetryClickListener(this));
	}
	
	RequestDialog2 callDialog;
	XListView listView;
	OrderAdapter adapter;
	RequestLoadingView stateView;
	LinearLayout emptyLayout;

	private void cancelRequest(){
		// Cancels the pending request before a new one starts and clears the field, so a later
		// call does not cancel it twice; errors from cancelling are ignored.
		try{
			if (requestTask != null) {
				TaskUtils.cancelTask(requestTask);
				requestTask = null;
			}
		}catch(Exception e){
		}
	}
	
	final void stopRefresh() {
		// Ends both the pull-to-refresh and the load-more indicators and sets the last-refresh
		// label to "just now" in the UI language.
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime("刚刚");
	}

	public void resetOrders() {
		try {
			// The list is hidden and detached, and adapter is set to null, before onRefresh sends
			// page 1 again; until something assigns a new adapter, onLoadMore's adapter.getCount
			// fails inside its try block.
			stopRefresh();
			this.stateView.hideLoading();
			this.stateView.showDefaultLoading();
			this.emptyLayout.setVisibility(View.GONE);
			this.listView.setVisibility(View.GONE);
			this.listView.setPullLoadEnable(false);
			this.listView.setAdapter(null);
			this.listView.setLoadMoreEnabled(false);
			this.adapter = null;
			onRefresh();
			
		} catch (Exception e) {
			UiUtil.showDebugToast(getActivity(), e.getMessage());
		}
	}
	

	
	/**
	 * Page size sent with every list request; onLoadMore also uses it to work out the next page
	 * number.
	 */
	private final int pageSize = 5;
	@Override
	public void onRefresh() {
		try{
			cancelRequest();
			final UserRecord user = UserDao.getFirstUser(getActivity().getContentResolver());
			// With no stored user the request is not sent and the failed state is shown; any
			// exception in this method also shows the failed state.
			if (user == null) {
				this.stateView.showFailed();
				return;
			} else {
				Map<Object, Object> params = new HashMap<Object, Object>();
				params.put("mobile", user.getPhone());
				// The type at send time is captured and given to OrderPageCallback, so the
				// callback knows which tab the request belongs to even if orderType changes
				// meanwhile.
				final String flag = this.orderType;
				params.put("type", this.orderType);
				// A refresh always asks for page 1.
				params.put("page", "1");
				params.put("pagesize", String.valueOf(pageSize));
				requestTask = new MapRequestTask(getActivity(), params, "api/guest/order/list",
						new OrderPageCallback(this, flag));
				requestTask.execute();
				return;
			}
		}catch(Exception e){
			this.stateView.showFailed();
		}
	}

	@Override
	public void onLoadMore() {
		try{
			cancelRequest();
			// Next page = full pages + 1 if a partial page exists + 1; for example, 0 orders gives
			// 1, 5 gives 2, 10 gives 3, and 7 gives 1 + 1 + 1 = 3.
			int orderCount=adapter.getCount();
			int pageCount=orderCount/this.pageSize+(orderCount%this.pageSize>0?1:0)+1;
			
			UserRecord user = UserDao.getFirstUser(getActivity().getContentResolver());
			// With no stored user a toast is shown and no request is sent; exceptions here are
			// swallowed.
			if (user == null) {
				UiUtil.showDebugToast(getActivity(), "加载订单失败，请您检查网络连接");
				return;
			}else{
				Map<Object,Object> params = new HashMap<Object,Object>();
				params.put("mobile", user.getPhone());
				params.put("type", this.orderType);
				params.put("page", String.valueOf(pageCount));
				params.put("pagesize", String.valueOf(pageSize));
				this.requestTask=new MapRequestTask(getActivity(),params,
						"api/guest/order/list",new OrderLoadMoreCallback(this));
				requestTask.execute();
			}
		}catch(Exception e){
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatService.onPageStart(getActivity(), "OrderFragment");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.orders_table, container,
					false);
			initViews(rootView);
			bindListeners();
		}

		// Because this Fragment is attached to a Tab, view is not null from
		// them two times Activity loaded,
		// so we have to remove the view from parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		// Runs on every onCreateView call, not only the first, so the view always comes back on
		// the first segment.
		segmentControl.selectIndex(0);
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
			// While hidden, the pending request is cancelled so it does not complete for an
			// invisible page.
			if (hidden) {
				StatService.onPageEnd(getActivity(), "OrderFragment");
				if (requestTask != null) {
					TaskUtils.cancelTask(requestTask);
					requestTask = null;
				}
			} else {
				StatService.onPageStart(getActivity(), "OrderFragment");
				// When shown again: if another segment is selected, the first segment is selected;
				// if the first is already selected, the type is set to "1" and the list is reset
				// directly.
				if(segmentControl.getSelectedIndex()!=0){
					segmentControl.selectIndex(0);
				}else{
					orderType = "1";
					resetOrders();
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	class OrderAdapter extends BaseAdapter {

		/**
		 * Holds the order JSON objects in arrival order; addOrder appends without checking for
		 * duplicates.
		 */
		private Context context;
		private final LayoutInflater inflater;
		private ArrayList<JSONObject> orders;

		public OrderAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.orders = new ArrayList<JSONObject>();
		}

		public void addOrder(JSONObject orderObj) {
			this.orders.add(orderObj);
		}

		@Override
		public int getCount() {
			return this.orders.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list, but an out-of-range position on a non-empty list
			// still throws.
			if (this.orders == null || this.orders.size() == 0)
				return null;

			return this.orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder = null;
			// Rows are recycled through the view tag; bind runs on every call, so each reused
			// holder is refilled for its new position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_item, null);
				holder = new OrderViewHolder(convertView, position);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			holder.bind(this.orders.get(position), position);
			return convertView;
		}

	}
	class OrderViewHolder {
		final OrderFragment fragment = OrderFragment.this;
		public OrderViewHolder(View view, int position) {
			this.position = position;
			this.stateView = ((TextView) view
					.findViewById(R.id.txt_orderstate));
			this.timeView = ((TextView) view.findViewById(R.id.txt_ordertime));
			this.driverNameView = ((TextView) view
					.findViewById(R.id.txt_drivename));
			this.placeView = ((TextView) view
					.findViewById(R.id.txt_driverplace));
			this.priceView = ((TextView) view
					.findViewById(R.id.txt_orderprice));
			this.discountView = ((TextView) view
					.findViewById(R.id.txt_orderprice_youhui));
			this.commentView = ((TextView) view
					.findViewById(R.id.txt_evaluate));
			this.evaluateButton = ((Button) view
					.findViewById(R.id.btn_evaluate));
			this.phoneView = ((TextView) view.findViewById(R.id.txt_phone));
			this.phoneLayout = ((LinearLayout) view
					.findViewById(R.id.layout_phone));
			//促销订单的价格布局
			this.priceLayout = ((RelativeLayout) view
					.findViewById(R.id.showprice));
			// One params map per holder; bind overwrites its "sid" and "smobile" keys, so it
			// always holds the most recently bound order.
			this.params = new HashMap<Object, Object>();
			bindClicks();
		}

		private TextView stateView;
		private TextView timeView;
		private TextView driverNameView;
		private TextView placeView;
		private TextView priceView;
		private TextView discountView;
		TextView phoneView;
		private TextView commentView;
		private Button evaluateButton;
		private LinearLayout phoneLayout;
		private RelativeLayout priceLayout;
		private int position;
		private Boolean alreadyCommented = false;
		String orderId;
		private String sid;
		Map<Object, Object> params;

		private void bindClicks() {
			evaluateButton.setOnClickListener(new AppraiseClickListener(this));
			phoneLayout.setOnClickListener(new CallClickListener(this));
		}

		public void bind(JSONObject orderObj, int position) {
			try {
				this.position = position;
				// getString, getInt and getBoolean throw JSONException for a missing key. The
				// catch then only prints the trace, so views after the failing field keep the
				// values from the row's previous binding.
				orderId = orderObj.getString("orderid");
				driverNameView.setText(orderObj.getString("driver_name"));
				placeView.setText(orderObj.getString("clientlocal"));
				phoneView.setText(orderObj.getString("clienttele"));
				timeView.setText(orderObj.getString("orderstarttime"));
				this.sid=orderObj.getString("sid");
				params.put("sid", sid);
				// smobile is read back from phoneView after the text is set, trimmed of spaces.
				params.put("smobile", phoneView.getText().toString().trim());
				int state = orderObj.getInt("orderstate");
				// The state indexes OrderLabels.statusLabels directly; a state outside the array
				// throws and is handled by the catch below.
				stateView.setText(OrderLabels.statusLabels[state]);
				// Only state 6 reads the comment flags and prices; every other state hides the
				// evaluate button, the comment text and all price views.
				if (state == 6) {//已完成才进此处
					this.alreadyCommented = orderObj.getBoolean("already_comment");
					boolean closedState=orderObj.getBoolean("comment_closed_state");
					// Closed: both hidden. Open and already commented: comment text shown. Open
					// and not commented: evaluate button shown.
					if(!closedState)
                    {
						if(this.alreadyCommented){
							this.evaluateButton.setVisibility(View.GONE);
							this.commentView.setVisibility(View.VISIBLE);
						}else{
							this.evaluateButton.setVisibility(View.VISIBLE);
							this.commentView.setVisibility(View.GONE);
						}
                    }else{
                    	this.evaluateButton.setVisibility(View.GONE);
                    	this.commentView.setVisibility(View.GONE);
                    }
					
					priceLayout.setVisibility(View.VISIBLE);
					//价格的显示
					String price = orderObj.getString("price");
					String actualPrice = orderObj.getString("actualprice");
					String dprice = orderObj.getString("dprice");
					// org.json yields the literal string "null" for a JSON null, so that string,
					// like a Java null, hides both price views.
					if (actualPrice != null && !actualPrice.equals("null")) {
						priceView.setVisibility(View.VISIBLE);
						priceView.setText("¥" + orderObj.getString("actualprice").trim());
						// For price "58" and dprice "10" the text is "(总额¥58 优惠¥10)", 13
						// characters long.
						String priceDetail = "(总额¥" + price + " 优惠¥" + dprice + ")";
						SpannableStringBuilder dpriceSpan = new SpannableStringBuilder(priceDetail);
                        int orangeColor=0xFFFF9200;
						ForegroundColorSpan discountSpan = new ForegroundColorSpan(orangeColor);
						ForegroundColorSpan totalSpan = new ForegroundColorSpan(orangeColor);
                        // The first span runs from index 3 to 3 + length + 1: for "58" that is [3,
                        // 6), covering "¥58". The second runs from 3 + length + 4 to length - 1:
                        // [9, 12), covering "¥10" and leaving ")" uncoloured.
                        dpriceSpan.setSpan(totalSpan, 3, 3 + price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dpriceSpan.setSpan(discountSpan, 3 + price.length() + 4, priceDetail.length() - 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        discountView.setText(dpriceSpan);
                        discountView.setVisibility(View.VISIBLE);
					} else {
						priceView.setVisibility(View.GONE);
						discountView.setVisibility(View.GONE);
					}
				} else {
					this.evaluateButton.setVisibility(View.GONE);
					this.commentView.setVisibility(View.GONE);
					priceView.setVisibility(View.GONE);
					discountView.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
