/*
 * Callback that receives a decoded bitmap, or null if none was produced.
 */
package com.dortefen.appcommons.image2;

import android.graphics.Bitmap;

public interface BitmapListener {
	public void onBitmapLoaded(Bitmap bitmap);
}
