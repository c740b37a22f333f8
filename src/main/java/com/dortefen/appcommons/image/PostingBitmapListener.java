/*
 * Bitmap callback that never delivers inline: each loaded bitmap is wrapped in a
 * PostedBitmapDelivery and posted to the ImageLoader handler, so deliverBitmap runs later on that
 * handler's thread.
 */
package com.dortefen.appcommons.image;

import android.graphics.Bitmap;

import com.dortefen.appcommons.image2.BitmapListener;

/**
 * 将获取到的bitmap通过ImageLoader的Handler投递出去
 * PostingBitmapListener
 */
class PostingBitmapListener
    implements BitmapListener
{
    final ImageLoader.LoaderHandlerHolder source;

    PostingBitmapListener(ImageLoader.LoaderHandlerHolder source)
    {
        this.source = source;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        source.imageLoader.handler.post(new PostedBitmapDelivery(this, bitmap));
    }
}
