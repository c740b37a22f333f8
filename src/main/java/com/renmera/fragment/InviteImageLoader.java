/*
 * Image loader whose callback puts a finished picture into the matching invite row, using the tag
 * passed with the request as that row's view holder. A result for a row whose holder now has
 * another position is dropped and its bitmap recycled. Error and any state other than Success show
 * the adapter's placeholder, hidden.
 */
package com.renmera.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.renmera.driverlist.ImageLoader;
import com.renmera.fragment.InviteFragment.InviteAdapter;
import com.renmera.fragment.InviteFragment.InviteAdapter.InviteViewHolder;
import com.dortefen.android.lib.util.commons.Logger;

class InviteImageLoader extends ImageLoader {
    final InviteAdapter adapter;

    InviteImageLoader(InviteAdapter adapter, int initialCapacity, int maxCapacity, boolean enableDiskCache, boolean enableMemoryCache) {
        super(initialCapacity, maxCapacity, enableDiskCache, enableMemoryCache);
        this.adapter = adapter;
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap, String url, int position, Object tag, LoadState state) {
        if (tag != null) {
            try {
                InviteViewHolder viewHolder = (InviteViewHolder) tag;
                // A holder whose position differs from the requested one now shows another item,
                // so its bitmap is recycled instead of shown.
                if (viewHolder.position != position) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        return;
                    }
                    return;
                }
                if (state == LoadState.Error) {
                    viewHolder.picture.setImageDrawable(adapter.placeholder);
                    viewHolder.picture.setVisibility(View.INVISIBLE);
                    return;
                }
                if (state == LoadState.Success) {
                    viewHolder.picture.setImageBitmap(bitmap);
                    viewHolder.picture.setVisibility(View.VISIBLE);
                    return;
                } else {
                    viewHolder.picture.setImageDrawable(adapter.placeholder);
                    viewHolder.picture.setVisibility(View.INVISIBLE);
                    return;
                }
            } catch (Exception e) {
                // A tag of the wrong type, which throws a ClassCastException, or a view error is
                // only logged.
                Logger.error("e", e.getMessage());
            }
        }
    }
}
