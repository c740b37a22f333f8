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

    DirectBitmapDelivery(ImageDeliverer imagedeliverer, Bitmap bitmap1)
    {
        owner = imagedeliverer;
        bitmap = bitmap1;
    }

    public void run()
    {
        owner.holder.deliverBitmap(bitmap, 0);
    }
}
