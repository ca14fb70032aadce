/*
 * Extends ScrollView so that every change of scroll position is also forwarded to one optional
 * ScrollChangedListener, with this view as the source.
 */
package com.zenriren.provincefubao.view.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenriren.provincefubao.listener.ScrollChangedListener;

public class ObservableScrollView extends ScrollView {

    /**
     * 滑动接口
     */
    private ScrollChangedListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A new listener replaces the previous one, and passing null stops forwarding.
     */
    public void setScrollViewListener(ScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Framework handling runs first; the listener then gets the new and old horizontal and
        // vertical scroll offsets in pixels, and nothing is forwarded while no listener is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
