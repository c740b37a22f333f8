/*
 * Image widget whose three constructors each store the context and then attach an
 * ImageTouchListener to itself, so every instance starts with that listener.
 */
package com.renmera.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * the image in the view
 */
public class MyAdImageView extends ImageView {
    private Context context;


    public MyAdImageView(Context context) {
        super(context);

        this.context = context;

        setupTouchListener();

    }


    public MyAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        setupTouchListener();
    }

    public MyAdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setupTouchListener();
    }

    /**
     * Replaces any touch listener set earlier; each constructor calls this last, after super has
     * initialised the view.
     */
    private void setupTouchListener() {
        setOnTouchListener(new ImageTouchListener(this));
    }
}
