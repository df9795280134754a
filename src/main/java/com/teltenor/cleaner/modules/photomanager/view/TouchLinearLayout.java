/*
 * A LinearLayout that claims every touch gesture for itself, so none of its children ever receive
 * touch events; the three constructors pass straight to LinearLayout.
 */
package com.teltenor.cleaner.modules.photomanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 自定义的拦截所有触摸事件的LinearLayout.
 * <p/>
 */
public class TouchLinearLayout extends LinearLayout {
    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true from ACTION_DOWN onward sends the whole gesture to this layout's own
     * onTouchEvent instead of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
