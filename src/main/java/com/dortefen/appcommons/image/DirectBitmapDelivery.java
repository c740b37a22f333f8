/*
 * Runnable that passes its bitmap, when run, to the owner ImageDeliverer's holder, giving 0 where
 * PostedBitmapDelivery gives 1.
 */
package com.dortefen.appcommons.image;

import android.graphics.Bitmap;

/**
 * 将bitmap直接交给持有者，来源标记为0
 * DirectBitmapDelivery
 */
class DirectBitmapDelivery implements Runnable
{
    final Bitmap bitmap;
    final ImageDeliverer owner;

    DirectBitmapDelivery(ImageDeliverer owner, Bitmap bitmap)
    {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public void run()
    {
        owner.holder.deliverBitmap(bitmap, 0);
    }
}
