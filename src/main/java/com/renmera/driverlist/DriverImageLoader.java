/*
 * Applies finished image loads to driver list rows, whose ViewHolder is the tag of each load. A
 * result is applied only when the holder's current position still matches the load's position.
 * Success shows the bitmap; every other state, whether error, loading or not yet started, shows
 * the placeholder but hides the view.
 */
package com.renmera.driverlist;

import android.graphics.Bitmap;
import android.view.View;

import com.dortefen.android.lib.util.commons.Logger;

class DriverImageLoader extends ImageLoader {

    final DriverAdapter adapter;

    DriverImageLoader(DriverAdapter adapter, int capacity, int threadCount, boolean useCenterCrop, boolean largeImages) {
        super(capacity, threadCount, useCenterCrop, largeImages);
        this.adapter = adapter;
    }

    @Override
    protected void onImageLoaded(Bitmap bm, String url, int position, Object tag, LoadState state) {
        // The loader keeps the tag only weakly, so it may already be gone.
        if (tag != null) {
            try {
                DriverAdapter.ViewHolder holder = (DriverAdapter.ViewHolder) tag;

                if (holder.position == position) {
                    if (state == LoadState.Error) {
                        holder.photo.setImageDrawable(adapter.placeholder);
                        holder.photo.setVisibility(View.INVISIBLE);
                    } else if (state == LoadState.Success) {
                        holder.photo.setImageBitmap(bm);
                        holder.photo.setVisibility(View.VISIBLE);
                    } else {
                        holder.photo.setImageDrawable(adapter.placeholder);
                        holder.photo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // the holder was reused for another row; the bitmap stays with its cache entry
                }
            } catch (Exception ex) {
                // A tag that is not a ViewHolder ends up here as a ClassCastException and is only
                // logged.
                Logger.error("e", ex.getMessage());
            }
        }
    }
}
