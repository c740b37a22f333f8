/*
 * ViewSwitcher that lets an injected GestureDetector decide whether touch events are intercepted
 * from its children. While no detector is set, nothing is intercepted.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;

public class GestureViewSwitcher extends ViewSwitcher {

    public GestureViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final String logTag = TagUtils.buildTag(GestureViewSwitcher.class);
    private GestureDetector gestureDetector;

    /**
     * The detector can be set or replaced at any time, and passing null turns interception off.
     */
    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (null != gestureDetector) {
            Logger.debug(logTag, "onInterceptTouchEvent*****************");
            // The event is intercepted only when the detector reports that it consumed it, for
            // example when its listener handles a fling.
            intercept = gestureDetector.onTouchEvent(ev);
        }
        return intercept;
    }

}
