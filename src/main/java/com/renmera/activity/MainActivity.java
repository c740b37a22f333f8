/*
 * Hosts four tab fragments in one container and switches between them with hide/show rather than
 * replace, so each keeps its state. onCreate reuses fragments restored under the tags "tab0" to
 * "tab3", adds the missing ones, and hides all but currentTab in one transaction before binding
 * the tab buttons. switchTab and refreshTabs keep fragment visibility and button styling in step
 * with currentTab. Back always opens a quit confirmation. New intents and Weibo share responses go
 * to the invite fragment.
 */
package com.renmera.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.dialog.RequestDialog2;
import com.renmera.fragment.DriversListFragment;
import com.renmera.fragment.InviteFragment;
import com.renmera.fragment.OrderFragment;
import com.renmera.fragment.SettingFragment;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 主界面：底部四个标签切换司机列表、订单、邀请分享、设置
 */
public class MainActivity extends FragmentActivity implements IWeiboHandler.Response {

	/**
	 * Assigned in each onCreate and never reset in this class, so it refers to the latest created
	 * activity.
	 */
	public static MainActivity instance;

	/**
	 * Index into fragments, tabButtons and the three resource arrays; starting at 0 shows the
	 * driver list first.
	 */
	public int currentTab = 0;
	public Handler handler;

	DriversListFragment driversListFragment;
	OrderFragment orderFragment;
	InviteFragment inviteFragment;
	SettingFragment settingFragment;
	private Fragment[] fragments;
	private LinearLayout[] tabButtons;
	private Dialog quitDialog;

	/**
	 * These three arrays are indexed by tab position and must list one entry per fragment, in the
	 * fragments array's order.
	 */
	private static final int[] TAB_TEXTS = { R.string.tab_driver, R.string.tab_order, R.string.tab_invite,
			R.string.tab_set };
	private static final int[] TAB_ICONS = { R.drawable.work, R.drawable.order, R.drawable.share, R.drawable.setting };
	private static final int[] TAB_ICONS_ACTIVE = { R.drawable.work_active, R.drawable.order_active,
			R.drawable.share_active, R.drawable.setting_active };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new ShareMessageHandler(this);
		setContentView(R.layout.main);

		driversListFragment = new DriversListFragment();
		orderFragment = new OrderFragment();
		inviteFragment = new InviteFragment();
		settingFragment = new SettingFragment();
		fragments = new Fragment[] { driversListFragment, orderFragment, inviteFragment, settingFragment };

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the fragment manager already holds fragments under these tags;
			// reusing them avoids stacking new copies on top of them.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				transaction.add(R.id.realtabcontent, fragments[i], "tab" + i);
			}
			// Every fragment but currentTab is hidden, restored ones included, so the visible
			// fragment matches currentTab.
			if (i != currentTab) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
		// Re-read from the array so the typed fields point at restored instances where they exist,
		// not at the unused new ones.
		driversListFragment = (DriversListFragment) fragments[0];
		orderFragment = (OrderFragment) fragments[1];
		inviteFragment = (InviteFragment) fragments[2];
		settingFragment = (SettingFragment) fragments[3];

		LinearLayout tabGroup = (LinearLayout) findViewById(R.id.main_tab_group);
		// Expects the group's first four children to be the tab layouts, each with an ImageView at
		// child 0 and a TextView at child 1.
		tabButtons = new LinearLayout[fragments.length];
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i] = (LinearLayout) tabGroup.getChildAt(i);
			tabButtons[i].setOnTouchListener(new TabTouchListener());
			tabButtons[i].setOnClickListener(new TabClickListener(this, i));
		}
		refreshTabs();
	}

	/**
	 * 切换到第 index 个标签：隐藏当前 Fragment，显示目标 Fragment
	 */
	public void switchTab(int index) {
		// Tapping the current tab skips the transaction but still restyles the buttons.
		if (index != currentTab) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The old tab is hidden before currentTab is overwritten, since its index is needed
			// here.
			transaction.hide(fragments[currentTab]);
			transaction.show(fragments[index]);
			currentTab = index;
			transaction.commit();
		}
		refreshTabs();
	}

	private void refreshTabs() {
		for (int i = 0; i < tabButtons.length; i++) {
			boolean selected = i == currentTab;
			((ImageView) tabButtons[i].getChildAt(0)).setImageResource(selected ? TAB_ICONS_ACTIVE[i] : TAB_ICONS[i]);
			TextView label = (TextView) tabButtons[i].getChildAt(1);
			label.setText(TAB_TEXTS[i]);
			label.setTextColor(getResources().getColor(selected ? R.color.tabtext_selected : R.color.tabtext));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held Back opens the dialog; repeats fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Both Back paths open the same dialog, so Back never finishes the activity directly.
		showQuitDialog();
	}

	/**
	 * 退出确认对话框
	 */
	void showQuitDialog() {
		// Built once and reused. The positive button finishes the activity; the negative one only
		// dismisses.
		if (quitDialog == null) {
			quitDialog = new RequestDialog2.Builder(this)
					.setTitleCentered(getString(R.string.quit_dialog_title))
					.setPositiveButton(getString(R.string.quit_dialog_ok), new QuitClickListener(this, true))
					.setNegativeButton(getString(R.string.quit_dialog_cancel), new QuitClickListener(this, false))
					.create();
		}
		quitDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls return the new intent rather than the launch one.
		setIntent(intent);
		inviteFragment.handleIntent(intent);
	}

	@Override
	public void onResponse(BaseResponse response) {
		inviteFragment.handleShareResponse(response);
	}

	/**
	 * 把 Fragment 经 getActivity().startActivityForResult 发起的结果交回发起的标签：
	 * 评价(4)交给订单页，登录(2)及分享 SDK 的结果交给当前标签，并让其按新状态刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 4 goes to orderFragment even when another tab is showing; every other code
		// goes to the visible tab.
		Fragment fragment = requestCode == 4 ? orderFragment : fragments[currentTab];
		fragment.onActivityResult(requestCode, resultCode, data);
		// Called by hand so a visible fragment reruns its on-show refresh. A hidden one gets
		// onHiddenChanged(false) from the framework when it is next shown.
		if ((requestCode == 2 || requestCode == 4) && !fragment.isHidden()) {
			fragment.onHiddenChanged(false);
		}
	}

	/**
	 * Each tab button gets its own instance carrying a fixed tab index.
	 */
	static class TabClickListener implements View.OnClickListener {
		final MainActivity activity;
		final int index;

		TabClickListener(MainActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			activity.switchTab(index);
		}
	}

	/**
	 * One class serves both dialog buttons; quit decides whether dismissing is followed by finish.
	 */
	static class QuitClickListener implements DialogInterface.OnClickListener {
		final MainActivity activity;
		final boolean quit;

		QuitClickListener(MainActivity activity, boolean quit) {
			this.activity = activity;
			this.quit = quit;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (quit) {
				activity.finish();
			}
		}
	}
}
