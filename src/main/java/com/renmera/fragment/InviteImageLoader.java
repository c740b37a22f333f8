package com.renmera.fragment;

import android.graphics.Bitmap;

import com.renmera.driverlist.ImageLoader;
import com.renmera.fragment.InviteFragment.InviteAdapter;
import com.renmera.fragment.InviteFragment.InviteAdapter.InviteViewHolder;
import com.dortefen.android.lib.util.commons.Logger;

class InviteImageLoadCallback extends ImageLoader {
    final InviteAdapter adapter;

    InviteImageLoadCallback(InviteAdapter adapter, int initialCapacity, int maxCapacity, boolean enableDiskCache, boolean enableMemoryCache) {
        super(initialCapacity, maxCapacity, enableDiskCache, enableMemoryCache);
        this.adapter = adapter;
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap, String url, int tag, Object extra, LoadState state) {
        if (extra != null) {
            try {
                InviteViewHolder viewHolder = (InviteViewHolder) extra;
                if (viewHolder.position != tag) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        return;
                    }
                    return;
                }
                if (state == LoadState.Error) {
                    viewHolder.picture.setImageDrawable(adapter.placeholder);
                    viewHolder.picture.setVisibility(4);
                    return;
                }
                if (state == LoadState.Success) {
                    viewHolder.picture.setImageBitmap(bitmap);
                    viewHolder.picture.setVisibility(0);
                    return;
                } else {
                    viewHolder.picture.setImageDrawable(adapter.placeholder);
                    viewHolder.picture.setVisibility(4);
                    return;
                }
            } catch (Exception e) {
                Logger.error("e", e.getMessage());
            }
        }
    }
}
