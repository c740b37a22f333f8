/*
 * Backs a list of drivers where each row shows name, years of driving, hometown, distance, a call
 * button and a photo fetched by a DriverImageLoader. Rows are recycled through a ViewHolder kept
 * as the view's tag. getView records the row position on the holder, and the loader compares it
 * with the position of a finished load, so a reused row does not take another driver's photo.
 * cancelImageLoads stops the loader permanently; after that, load requests are ignored.
 */
package com.renmera.driverlist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.activity.R;
import com.renmera.constant.ListPageType;
import com.renmera.control.MyImageView;
import com.renmera.order.CallTelListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DriverAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Driver> drivers;
    private LayoutInflater inflater;
    /**
     * Package-visible so DriverImageLoader can show it for failed or pending loads.
     */
    Drawable placeholder;
    private String userSid;
    private String userMobile;
    /**
     * Holds up to 10 entries with up to 10 worker loads, no center crop and the smaller pixel
     * limit.
     */
    private ImageLoader imageLoader = new DriverImageLoader(this, 10, 10, false, false);

    public DriverAdapter(Activity activity, ArrayList<Driver> drivers, String sid, String mobile) {
        inflater = LayoutInflater.from(activity);
        placeholder = activity.getResources().getDrawable(R.drawable.normal_driver);
        this.activity = activity;
        this.drivers = drivers;
        this.userSid = sid;
        this.userMobile = mobile;
    }

    /**
     * Recycles every cached bitmap and makes every later load call return without doing anything.
     */
    public void cancelImageLoads() {
        imageLoader.stop();
    }

    @Override
    public int getCount() {

        // A null list counts as empty here; getItem has no such guard.
        return drivers == null ? 0 : drivers.size();
    }

    @Override
    public Object getItem(int position) {

        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.driver_item, null);
            holder = new ViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before loading so onImageLoaded can tell whether this holder still shows the row the
        // bitmap was requested for.
        holder.position = position;
        Driver d = drivers.get(position);
        holder.bind(d);
        // Drivers without a photo URL skip the loader and show the placeholder at once.
        if (!StringUtils.isEmpty(d.photoUrl)) {
            imageLoader.load(d.photoUrl, true, holder, position);
        } else {
            holder.photo.setImageDrawable(placeholder);
        }
        return convertView;
    }

    static class ViewHolder {

        Activity activity;
        MyImageView photo;
        ImageButton callButton;
        TextView nameView;
        TextView ageView;
        TextView addressView;
        TextView distanceView;
        Map<Object, Object> params;
        String sid;
        String mobile;
        int position;

        public ViewHolder(Activity activity, View view) {
            this.activity = activity;
            photo = (MyImageView) view.findViewById(R.id.img_drivers);
            callButton = (ImageButton) view.findViewById(R.id.btn_phone);
            nameView = (TextView) view.findViewById(R.id.txt_name);
            addressView = (TextView) view.findViewById(R.id.txt_address);
            ageView = (TextView) view.findViewById(R.id.txt_age);
            distanceView = (TextView) view.findViewById(R.id.txt_space);
            params = new HashMap<Object, Object>();
            bindCallButton();
        }

        private void bindCallButton() {
            // The listener is created once per holder with this map; bind overwrites the map's
            // entries instead of replacing the map, so the instance passed here always carries the
            // row's current driver.
            callButton.setOnClickListener(new CallTelListener(activity, params, "api/guest/order/create", true, ListPageType.DR_LIST));
            
        }

        private void bind(Driver d) {
            mobile = d.mobile;
            sid = d.sid;
            nameView.setText(d.name);
            ageView.setText("驾龄:"+d.age+"年");
            // The literal text "null" from the data is shown as the no-data text instead.
            String hometown = "null".equals(d.hometown) ? "暂无" : d.hometown;
            addressView.setText("籍贯:"+hometown);
            distanceView.setText("距离:"+d.distance);
            // Concatenation turns a null sid into the text "null".
            params.put("sid", ""+sid);
            params.put("smobile", mobile);
        }
    }

    public static class Driver implements Serializable{

        public String name;
        public String age;
        public String hometown;
        public String distance;
        public String photoUrl;
        public boolean available;
        public String sid;
        public String mobile;
        public Driver(String photoUrl, String name,String mobile, String age, String hometown, String distance,String sid, boolean available) {
            this.photoUrl = photoUrl;
            this.available = available;
            this.sid = sid;
            this.mobile = mobile;
            this.age = age;
            this.name = name;
            this.hometown = hometown;
            this.distance = distance;
        }
    }
}
