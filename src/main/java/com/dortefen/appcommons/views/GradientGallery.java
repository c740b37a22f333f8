/*
 * A CashGallery that draws its selected child scaled by 1.6 and opaque, and every other child at
 * 60% alpha, through getChildStaticTransformation.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

import com.dortefen.android.lib.util.display.DensityUtils;

public class GradientGallery extends CashGallery {

    private Context context;

    public GradientGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // The transformation may still carry values from an earlier child, so it is reset before
        // being set.
        t.clear();
        Matrix matrix = t.getMatrix();
        if (child == getSelectedView()) {
            // The pivot is (54dp, 45dp) in the child, so the enlargement spreads out around that
            // point.
            matrix.setScale(1.6f, 1.6f, DensityUtils.dpToPx(context, 54), DensityUtils.dpToPx(context, 45));
            t.setAlpha(0.99999f);
        } else {
            t.setAlpha(0.6f);
        }
        return true;
    }
}
