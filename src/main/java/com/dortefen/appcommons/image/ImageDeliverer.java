/*
 * Posts an already-cached bitmap, wrapped in a DirectBitmapDelivery, to the owning loader's
 * main-thread Handler instead of delivering it inline.
 */
package com.dortefen.appcommons.image;

import android.graphics.Bitmap;

/**
 * 把内存中已有的bitmap通过ImageLoader的Handler交给持有者
 * ImageDeliverer
 */
class ImageDeliverer {
	final ImageLoader.LoaderHandlerHolder holder;

	ImageDeliverer(ImageLoader.LoaderHandlerHolder holder) {
		this.holder = holder;
	}

	void deliver(Bitmap bitmap) {
		holder.imageLoader.handler.post(new DirectBitmapDelivery(this, bitmap));
	}
}
