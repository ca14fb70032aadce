/*
 * A ViewPager whose height follows the page being shown and whose swiping can be switched off. The
 * adapter registers each page view by position with setObjectForPosition; resetHeight picks the
 * page and requests a layout, and onMeasure then measures that page at unbounded height and gives
 * the pager exactly that height. The touch overrides block paging while the scrollable flag is
 * false.
 */
package com.zenriren.provincefubao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 高度按当前页面的child高度测量的ViewPager，可设置是否允许滑动
 */
public class CustomViewPager extends ViewPager {

    /**
     * child 高度
     */
    private int measuredHeight = 0;

    /**
     * Keyed by adapter position; a later registration for the same position replaces the earlier
     * view.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    private int pageIndex;

    /**
     * 是否可以滚动,默认可以滚动
     */
    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound uses the count of registered pages, so it holds when positions from 0 upward
        // are registered. If the index is out of range the last measured height is kept, and it is
        // 0 before any page is measured.
        if (pageViews.size() > pageIndex) {
            View pageView = pageViews.get(pageIndex);
            // An UNSPECIFIED height lets the page report its full natural height.
            pageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = pageView.getMeasuredHeight();//拿到child高度
        }
        //按child高度精确测量
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are consumed without moving the pager.
        return scrollable ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child views, so content inside a page still
        // responds.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * 由adapter的instantiateItem调用，登记该位置页面的view，供onMeasure按页面高度测量
     */
    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * 切换页面时调用(如onPageSelected)，按新页面的高度重新测量
     */
    public void resetHeight(int current) {
        pageIndex = current;
        // Without requestLayout, onMeasure would not run again and the old page's height would
        // stay.
        requestLayout();
    }

    /**
     * 设置是否可以滚动，
     * @param scrollable true -为可以滚动
     */
    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }


}
