/*
 * Lets swipe paging be switched off. While pagingEnabled is false, the pager neither intercepts
 * nor consumes touches, so its children still receive them. Page changes made in code are not
 * affected.
 */
package com.example.nzkjcdz.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手指滑动翻页的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, super is not called at all while paging is disabled, so
        // the pager never tracks the gesture.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
