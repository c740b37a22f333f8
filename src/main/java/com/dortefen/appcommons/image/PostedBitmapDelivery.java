package com.dortefen.appcommons.image;

import android.graphics.Bitmap;

class PostedBitmapDelivery implements Runnable
{
    final Bitmap bitmap;
    final PostingBitmapListener owner;

    PostedBitmapDelivery(PostingBitmapListener postingbitmaplistener, Bitmap bitmap1)
    {
        owner = postingbitmaplistener;
        bitmap = bitmap1;
    }

    public void run()
    {
        owner.source.deliverBitmap(bitmap, 1);
    }
}
