package com.dortefen.appcommons.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;

public class GestureViewSwitcher extends ViewSwitcher {

    protected GestureViewSwitcher() {
        super(null);
    }

    private static final String logTag = TagUtils.buildTag(GestureViewSwitcher.class);
    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (null != gestureDetector) {
            Logger.debug(logTag, "onInterceptTouchEvent*****************");
            intercept = gestureDetector.onTouchEvent(ev);
        }
        return intercept;
    }

}
