/*
 * Adapts a list of ShareApp entries to a grid, one cell per app showing its title and an icon.
 * getView reuses recycled cells through a ViewHolder stored as the view's tag, so findViewById
 * runs only when a cell is first inflated. Each cell takes the installed or uninstalled icon and
 * text colour from the app's installed flag, which ShareDialog sets before building the adapter.
 */
package com.renmera.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmera.activity.R;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShareTarget.ShareApp> apps;

	public ShareAdapter(Context context,  ArrayList<ShareTarget.ShareApp> apps){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;	
	}

	
	@Override
	public int getCount(){
		return this.apps.size();
	}
	
	@Override
	public Object getItem(int position){
		return this.apps.get(position);
	}
	
	@Override
	public long getItemId(int pos){
		// The position doubles as the id, so ids shift if the list is reordered.
		return pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){	
		//Bind the data efficiently with the holder.
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.share_weibo_item, parent, false);
			holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.label = (TextView)convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		ShareTarget.ShareApp app = this.apps.get(position);
		holder.label.setText(app.title);
		
		// Both branches set the icon and the colour, so a recycled cell never keeps the previous
		// app's look.
		if(app.installed){
			holder.icon.setImageResource(app.installIconRes);			
			holder.label.setTextColor(context.getResources().getColorStateList(R.color.share_app_name_install_state));
		}
		else{
			holder.icon.setImageResource(app.uninstallIconRes);
			holder.label.setTextColor(context.getResources().getColorStateList(R.color.share_app_name_uninstall_state));
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView icon;
		TextView label;
	}
}
