/*
 * Posted by PostingBitmapListener; when the loader handler runs it, the bitmap goes to the
 * listener's source with 1.
 */
package com.dortefen.appcommons.image;

import android.graphics.Bitmap;

class PostedBitmapDelivery implements Runnable
{
    final Bitmap bitmap;
    final PostingBitmapListener owner;

    PostedBitmapDelivery(PostingBitmapListener owner, Bitmap bitmap)
    {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public void run()
    {
        owner.source.deliverBitmap(bitmap, 1);
    }
}
