/*
 * Shows a share page: a title, an invite list and a four-column grid of share targets picked by
 * key from the ShareTarget list. Tapping a target goes through shareTo, which checks that the app
 * is installed and, when required, that a user is stored, before it launches ShareMainActivity
 * with shareInfo's raw JSON. onCreateView builds the views only once, through initViews,
 * bindTitleClick and postInit, and postInit defers loading by 200 ms. indexByKey must be filled
 * before initShareGrid looks up keys. InviteAdapter loads row images and sizes each picture from
 * screenWidth.
 */
package com.renmera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.R;
import com.renmera.dialog.RequestDialog;
import com.renmera.dialog.RequestLoadingView;
import com.renmera.data.model.ShareInfo;
import com.renmera.driverlist.ImageLoader;
import com.renmera.model.StringPair;
import com.renmera.share.ShareAdapter;
import com.renmera.share.ShareMainActivity;
import com.renmera.share.ShareTarget;
import com.renmera.share.ShareTarget.ShareApp;
import com.renmera.task.MapRequestTask;
import com.renmera.dao.UserDao;
import com.renmera.util.UiUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFragment extends Fragment {

	View rootView;
	Handler handler=new Handler();
	MapRequestTask requestTask;
	
	public InviteFragment(){
	
	}
	
	/**
	 * 跳转至登陆页
	 */
	private void startLogin(){
		// Request code 2 is passed to the hosting activity's startActivityForResult, so the
		// activity's onActivityResult receives the login result, not this fragment's.
		Intent intent = new Intent(getActivity(), LogInActivity.class);
		intent.putExtra("webkey", new StringPair("登录", "输入手机号码登录"));
		getActivity().startActivityForResult(intent, 2);
		UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	private void initViews(View rootView){
		titleView=(TextView)rootView.findViewById(R.id.txt_head);
		titleView.setText("分享");		
		inviteList=(ListView)rootView.findViewById(R.id.invite_list);
		inviteList.setDivider(null);
		stateView=new RequestLoadingView(rootView);
		stateView.setRetryListener(new InviteRetryClickListener(this));
		loadingDialog=new RequestDialog(getActivity());
		shareList=ShareTarget.getShareApps();
		indexByKey=new HashMap<String,Integer>();
		// Each key maps to its position in shareList; for a duplicate key the later index wins,
		// because put overwrites.
		for(int i=0;i<shareList.size();i++){
			ShareApp app=shareList.get(i);
			indexByKey.put(app.key, i);//按string index map以方便快速查找
		}
		shareInfo=new ShareInfo();
		// The keys are shown left to right in this order, four to a row, since the grid has four
		// columns.
		initShareGrid(rootView, "SINA,FRIENDS,WEIXIN,QQ");
		// InviteViewHolder sizes its picture from this value, so it must be set before any list
		// row is built; until then it is 0.
		screenWidth = UiUtil.getScreenWidth(getActivity());
	}
	
	/**
	 * 初始化分享页选项
	 * @param rootView
	 * @param shareItems 要显示的选项
	 */
	private void initShareGrid(View rootView,String shareItems){
		GridView shareGrid=(GridView)rootView.findViewById(R.id.share_gridview);
		shareGrid.setNumColumns(4);
		this.shareItems=new ArrayList<ShareApp>();
		// Each key is trimmed before lookup, so "SINA, QQ" also matches. At the first key with no
		// match the loop stops, and any later keys are dropped even if they are known.
		String[] shareArray=shareItems.split(",");
		for(String item:shareArray){
			ShareApp app=findShareItem(item.trim());
			if(app!=null){
				// Installation is checked once, when the grid is built, and stored on the ShareApp
				// object taken from shareList; shareTo relies on this cached flag.
				app.installed=isAppInstalled(getActivity(), app.packageName);
				this.shareItems.add(app);
			}else{
				break;
			}
		}
		ShareAdapter adapter=new ShareAdapter(getActivity(), this.shareItems);
		shareGrid.setAdapter(adapter);
		shareGrid.setSelector(new ColorDrawable(Color.WHITE));
		shareGrid.setOnItemClickListener(new InviteItemClickListener(this));
	}
	
	/**
	 * Checks run in order: not installed shows a toast; no stored user with checkLogin set opens
	 * login; otherwise shareTo is set and the share screen starts.
	 */
	void shareTo(ShareApp app,View view){
		if(!app.installed){
			showNotInstalled(app.subtitle);
			return;
		}
		// The Boolean is unboxed only when no user is stored, because && short-circuits; a null
		// value at that point would throw NullPointerException.
		Boolean checkLogin=shareInfo.getCheckLogin();
		if(!UserDao.hasUsers(getActivity().getContentResolver())&&checkLogin){
			startLogin();
			return;
		}else{
			// Key to code: SINA "1", QQ "2", WEIXIN "3", FRIENDS "4"; any other key leaves the
			// previous shareTo value unchanged.
			if(app.key.equals("QQ")){
				shareInfo.setShareTo("2");
			}
			else if(app.key.equals("SINA"))
				shareInfo.setShareTo("1");
			else if(app.key.equals("WEIXIN"))
				shareInfo.setShareTo("3");
			else if(app.key.equals("FRIENDS"))
				shareInfo.setShareTo("4");
			ShareMainActivity.start(getActivity(), shareInfo.getRawJson(),app.key);
		}
	}
	
	private void showNotInstalled(String typeName){
		Toast.makeText(getActivity(), "您尚未安装"+typeName+"!", Toast.LENGTH_SHORT).show();
	}
	
	/**
     * 判断（指定包名称的）apk是否已经被安装
     * @param context  上下文
     * @param packname   包名
     */
    private boolean isAppInstalled(Context context,String packname) 
    {
        boolean installed = false;
        ApplicationInfo appInfo = null;
        // An empty or null package name counts as not installed without querying the
        // PackageManager.
        if (!TextUtils.isEmpty(packname))
        {
            try 
            {
                // getApplicationInfo throws NameNotFoundException for a package that is absent;
                // the exception is swallowed, so appInfo stays null and the result is false.
                appInfo = context.getPackageManager().getApplicationInfo(packname, 0);
            }
            catch(PackageManager.NameNotFoundException e) 
            {
            }
            if(appInfo != null)
            {
                installed = true;
            }
        }
        return installed;
    }
	
	private ShareApp findShareItem(String key){
		// A null result makes initShareGrid stop adding items at this key.
		Integer index=indexByKey.get(key);
		if(index!=null)
			return shareList.get(index);
		else return null;
	}
	
	final void postInit() {
		// InviteLoadTask is posted to the main-thread handler 200 ms later rather than run inside
		// onCreateView.
		handler.postDelayed(new InviteLoadTask(this), 200);
	}
	
	TextView titleView;
	private void bindTitleClick(){
		titleView.setOnClickListener(new InviteNoopClickListener(this));
	}
	
	ListView inviteList;
	InviteAdapter adapter;
	RequestLoadingView stateView;
	ShareInfo shareInfo;
	ArrayList<ShareApp> shareItems;
	private ShareTarget shareManager;
	private List<ShareApp> shareList;
	private Map<String, Integer> indexByKey;
	private RequestDialog loadingDialog;
	public int screenWidth;
	
	/**
	 * 处理新Intent
	 */
	public void handleIntent(Intent intent){
		// Intents are forwarded only while shareManager is non-null; otherwise they are ignored.
		if(shareManager!=null)
			shareManager.onNewIntent(intent);
	}
	
	public void handleShareResponse(BaseResponse response){
		// Both shareManager and shareInfo must be set, because the response is handled together
		// with the current share data.
		if(shareManager!=null&&shareInfo!=null)
			shareManager.onResponse(response,shareInfo);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatService.onPageStart(getActivity(), "InviteFragment");
		// The inflated view is kept across onCreateView calls, so initialization and the delayed
		// load run only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.invite_table, container,
					false);
			initViews(rootView);
			bindTitleClick();
			postInit();
		}

		// Because this Fragment is attached to a Tab, view is not null from
		// them two times Activity loaded,
		// so we have to remove the view from parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Page start and end are paired with visibility changes for statistics; any exception from
		// the statistics calls is ignored.
		try {
			if (hidden) {
				StatService.onPageEnd(getActivity(), "InviteFragment");
			} else {
				StatService.onPageStart(getActivity(), "InviteFragment");
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 广告箱对象
	 *
	 */
	public class InviteItem implements Serializable{
		public String imageUrl;
		public String text;
		public String link;
		public InviteItem(String url,String text,String link){
			try{
				imageUrl=url;
				this.text=text;
				// A null link or the literal text "null" becomes an empty string, so a holder's
				// link is never null when it comes from this constructor.
				this.link=link==null||link.equals("null")?"":link;
			}catch(Exception e){
			}
		}
	}
	
	public class InviteAdapter extends BaseAdapter{

		Drawable placeholder;
		InviteFragment fragment=InviteFragment.this;
		private LayoutInflater inflater;
		private Activity activity;
		private ImageLoader imageLoader=new InviteImageLoader(this,10, 1, false, true);
		private ArrayList<InviteItem> items;
		
		public InviteAdapter(Activity activity,ArrayList<InviteItem> items){
			inflater=LayoutInflater.from(activity);
			placeholder=activity.getResources().getDrawable(R.drawable.normal_driver);
			this.activity=activity;
			this.items=items;
		}
		
		@Override
		public int getCount() {
			// A null item list shows as empty rather than failing.
			return items==null?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InviteViewHolder holder = null;
			// Rows are recycled: a new view gets a holder stored in its tag, and a reused view
			// gets its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.promotedtweets_item, null);
				holder = new InviteViewHolder(activity, convertView);
				convertView.setTag(holder);
			} else {
				holder = (InviteViewHolder) convertView.getTag();
			}
			// Updated on every call, so a recycled holder always carries its current row index,
			// the same one passed to load.
			holder.position = position;

			InviteItem adInfo = items.get(position);
			// 填充数据
			holder.bind(adInfo);
			// Image loading is skipped when the URL is null or empty.
			if (!StringUtils.isEmpty(adInfo.imageUrl)) {
				String url = adInfo.imageUrl;
				imageLoader.load(url, true, holder, position);
			}
			return convertView;
		}
		
		class InviteViewHolder{
			ImageView picture;
			TextView title;
			int position;
			InviteAdapter adapter=InviteAdapter.this;
			private void bindClicks(){
				picture.setOnClickListener(new InviteShareItemClickListener(this));
			}
			//分享链接
			String link;
			@SuppressWarnings("deprecation")
			public InviteViewHolder(Activity activity,View inflatedView){
				// Any failure while finding or sizing the views is swallowed, which leaves picture
				// or title null.
				try{
					picture=(ImageView)inflatedView.findViewById(R.id.img_showpic);
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)picture.getLayoutParams();
					// The picture fills the screen width minus 24 dp, at half the screen width in
					// height; for example, 1080 px at density 3 gives 1080 - 72 = 1008 px wide and
					// 540 px high.
					layoutParams.width = screenWidth - UiUtil.dpToPx(activity, 24.0F);
					layoutParams.height = (screenWidth / 2);
					picture.setLayoutParams(layoutParams);
					
					title=(TextView)inflatedView.findViewById(R.id.txt_title);
					bindClicks();
				}catch(Exception e){
				}
			}
			
			private void bind(InviteItem adInfo){
				// The link is kept on the holder for the picture click listener, and the title
				// text is replaced on every bind.
				link = adInfo.link;
				title.setText(adInfo.text);
			}
		}
	}
}
