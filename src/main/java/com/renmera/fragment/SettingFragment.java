/*
 * Shows the "more" settings page and routes its taps: hotline dialing, logout, version check,
 * agreement and price web pages, login and coupons. Login state is read from the user store on
 * view creation, start and unhide, and it decides which account views are visible. A version check
 * runs an InfoLoadTask whose result goes to VersionCheckResultHandler, which fills versionInfo and
 * updateDialog. downloadUpdate then hands versionInfo to a DownloadController that reports to
 * DownloadCallback. The package-visible fields are the state shared with those helper classes.
 */
package com.renmera.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renmera.activity.CouponActivity;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.R;
import com.renmera.activity.WebActivity;
import com.renmera.dao.UserDao;
import com.renmera.data.model.UpdateInfo;
import com.renmera.dialog.DownloadController;
import com.renmera.dialog.RequestDialog;
import com.renmera.dialog.RequestDialog2;
import com.renmera.model.StringPair;
import com.renmera.model.UserRecord;
import com.renmera.task.InfoLoadTask;
import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.TaskUtils;

import java.util.List;

/**
 * 查看更多页面
 */
public class SettingFragment extends Fragment {
	private TextView headText;
	private TextView versionText;
	private TextView hotlineNum;
	private RelativeLayout hotlineLayout;
	private TextView phoneText;
	private TextView accountText;
	private Button logoutButton;
	private RelativeLayout versionUpdateLayout;
	private RelativeLayout agreementLayout;
	private RelativeLayout priceTableLayout;
	private RelativeLayout couponLayout;
	private RelativeLayout myAccountLayout;
	private ImageButton myAccountButton;

	private View rootView;
	/**
	 * One listener instance serves every clickable row and switches on the view id.
	 */
	private final SettingClickListener	clickListener	= new SettingClickListener();
	private InfoLoadTask versionTask;
	/**
	 * Created with the fragment on its constructing thread's looper; it is used to post the
	 * delayed WaitingToastRunnable.
	 */
	private Handler handler = new Handler();
	RequestDialog loadingDialog;
	/**
	 * Set true when a version check starts and cleared by VersionCheckResultHandler; volatile so a
	 * value written on one thread is seen on another.
	 */
	volatile boolean waitingForVersion = true;
	RequestDialog2 updateDialog;	
	/**
	 * True once the mandatory-update dialog has been built; VersionCheckResultHandler then shows
	 * it again instead of rebuilding it.
	 */
	boolean updateDialogForced;
	/**
	 * Set by VersionCheckResultHandler; downloadUpdate needs it to be non-null.
	 */
	UpdateInfo versionInfo;
	DownloadController downloadTask;
	private boolean loggedIn = false;
	private String userId = "";
	private String userPhone = "";

	public SettingFragment() {
		super();
	}

	/*
	 * 初始化视图元素
	 */
	private void initViews(View view) {
		headText = (TextView) view.findViewById(R.id.txt_head);
		headText.setText("查看更多");
		versionText = (TextView) view.findViewById(R.id.versionnum);
		// The version label is a fixed string, not read from the package.
		versionText.setText("V1.0");		
		hotlineNum = (TextView) view.findViewById(R.id.hotlinenum);
		hotlineLayout = (RelativeLayout) view.findViewById(R.id.hotlinelayout);
		phoneText = (TextView) view.findViewById(R.id.myphone);
		accountText = (TextView) view.findViewById(R.id.myaccount);
		logoutButton = (Button) view.findViewById(R.id.logoutbutton);
		versionUpdateLayout = (RelativeLayout) view.findViewById(R.id.versionupdatelayout);
		agreementLayout = (RelativeLayout) view.findViewById(R.id.agreementlayout);
		priceTableLayout = (RelativeLayout) view.findViewById(R.id.pricetablelayout);
		couponLayout = (RelativeLayout) view.findViewById(R.id.couponlayout);
		myAccountLayout = (RelativeLayout) view.findViewById(R.id.myaccountlayout);
		myAccountButton = (ImageButton) view.findViewById(R.id.myaccountbutton);
		// The loading dialog can be closed neither with back nor by touching outside it.
		loadingDialog = new RequestDialog(getActivity());
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/*
	 * 绑定点击监听器
	 */
	private void bindClickListeners() {
		hotlineLayout.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
		versionUpdateLayout.setOnClickListener(clickListener);
		agreementLayout.setOnClickListener(clickListener);
		priceTableLayout.setOnClickListener(clickListener);
		couponLayout.setOnClickListener(clickListener);
		myAccountLayout.setOnClickListener(clickListener);
	}

	/*
	 * 点击监听器
	 */
	final class SettingClickListener implements View.OnClickListener {
		// 外部页面，供版本检查回调使用
		final SettingFragment fragment = SettingFragment.this;

		private SettingClickListener() {
			super();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotlinelayout: 
				// ACTION_DIAL opens the dialer with the hotline number filled in; the user still
				// has to start the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotlineNum.getText()));
				getActivity().startActivity(intent);
				UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right,
						R.anim.slide_out_right);
				break;
			case R.id.logoutbutton:
				// Logout deletes every stored user record and switches to the same logged-out view
				// state that refreshLoginState produces.
				UserDao.deleteUsers(getActivity().getContentResolver());
				phoneText.setVisibility(View.GONE);
				accountText.setText("请登录");
				myAccountButton.setVisibility(View.VISIBLE);
				logoutButton.setVisibility(View.GONE);
				loggedIn = false;
				break;
			case R.id.versionupdatelayout:
				// The flag is raised before the 200 ms WaitingToastRunnable is posted;
				// VersionCheckResultHandler clears it when the result arrives.
				SettingFragment.this.waitingForVersion = true;
				handler.postDelayed(new WaitingToastRunnable(this), 200);
				// Any earlier check is cancelled first, so versionTask holds at most one check.
				cancelVersionTask();
				versionTask = new InfoLoadTask(getActivity(), new VersionCheckResultHandler(this));
				versionTask.executeTask(new String[0]);
				break;
			case R.id.agreementlayout:
				Intent intent2 = new Intent(getActivity(), WebActivity.class);
		    	// The random r parameter makes each requested URL different.
		    	intent2.putExtra("webkey", new StringPair("委托代驾协议", "http://api.example/api/guest/agreement?r=" + String.valueOf(Math.random())));
				getActivity().startActivity(intent2);
				UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right,
						R.anim.slide_out_right);
				break;
			case R.id.pricetablelayout:
		    	Intent intent3 = new Intent(getActivity(), WebActivity.class);
		    	String url;
		    	// Without a known fix the price page is requested with lat=-1 and lng=-1;
		    	// otherwise the last drivers-list fix is sent, e.g. lat=31.2&lng=121.4.
		    	if (DriversListFragment.lastLocation != null) {
		    		String lats = "lat=" + DriversListFragment.lastLocation.getLatitude();
		    		String lngs = "lng=" + DriversListFragment.lastLocation.getLongitude();
		    		url = "http://api.example/api/guest/price?" + lats + "&" + lngs + "&r=" + String.valueOf(Math.random());
		    	}
		    	else {
		    		url = "http://api.example/api/guest/price?lat=-1&lng=-1&r=" + String.valueOf(Math.random());
		    	}
		    	intent3.putExtra("webkey", new StringPair("价格表", url));
				getActivity().startActivity(intent3);
				UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right,
						R.anim.slide_out_right);
				break;
			case R.id.myaccountlayout:
				// Only a logged-out user is sent to login, with request code 2; the result arrives
				// at the activity, not at this fragment.
				if (!loggedIn) {
					Intent intent6 = new Intent(getActivity(), LogInActivity.class);
					intent6.putExtra("webkey", new StringPair("登录", "输入手机号码登录"));
					getActivity().startActivityForResult(intent6, 2);
					UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
				}
				break;
			case R.id.couponlayout:
				// Coupons need a login; otherwise the same login screen opens under the coupon
				// title, also with request code 2.
				if (loggedIn) {
					Intent intent5 = new Intent(getActivity(), CouponActivity.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent5);
					UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
				}
				else {
					Intent intent4 = new Intent(getActivity(), LogInActivity.class);
					intent4.putExtra("webkey", new StringPair("优惠券", "输入手机号码登录"));
					getActivity().startActivityForResult(intent4, 2);
					UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
				}
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 取消版本检查
	 */
	public void cancelVersionTask() {
		// Cancellation errors are ignored, and the field is cleared only when cancelTask returns
		// normally.
		try {
			if (versionTask != null) {
				TaskUtils.cancelTask(versionTask);
				versionTask = null;
			}
		}
		catch (Exception e) {			
		}
	}
	
	/*
	 * 下载资源文件
	 */
	public void downloadUpdate(Boolean forced) {
		// Nothing happens for a null or empty url; forced is passed on to hide the download
		// dialog's buttons.
		if(versionInfo.getUrl() != null && versionInfo.getUrl().length() > 0){
			downloadTask = new DownloadController(getActivity(), versionInfo);
			downloadTask.setListener(new DownloadCallback(this));
            downloadTask.startDownload();
            downloadTask.setButtonsHidden(forced);
        }
	}
	
	/*
	 * 根据登录状态刷新UI
	 */
	public void refreshLoginState() {
		// Only the first stored record is used; an empty list means logged out.
		List<UserRecord> users = UserDao.queryUsers(getActivity().getContentResolver());
		if (users.size() > 0) {
			loggedIn = true;
			UserRecord user = users.get(0);
			userId = user.getUserId();
			userPhone = user.getPhone();
    		phoneText.setText(user.getPhone());
			phoneText.setVisibility(View.VISIBLE);
    		accountText.setText("我的账号");
			myAccountButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			loggedIn = false;
			phoneText.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			accountText.setText("请登录");
			myAccountButton.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatService.onPageStart(getActivity(), "SettingFragment");
		// The inflated view is kept across view re-creation, so initViews and listener binding run
		// only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.setting_table, container,
					false);
			initViews(rootView);
			bindClickListeners();
		}

		// A retained view may still be attached to its old container; it is detached here because
		// a view can have only one parent.
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
		
		refreshLoginState();
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onHiddenChanged(boolean)
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Hiding ends the statistics page and cancels a running version check; showing starts the
		// page again and refreshes login state. Exceptions are swallowed.
		try {
			if (hidden) {
				StatService.onPageEnd(getActivity(), "SettingFragment");
				if (versionTask != null) {
					TaskUtils.cancelTask(versionTask);
					versionTask = null;
				}
			}
			else {
				StatService.onPageStart(getActivity(), "SettingFragment");
				refreshLoginState();
			}
		}
		catch (Exception e) {			
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Login state is refreshed on each start, e.g. after returning from the login screen.
		refreshLoginState();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
