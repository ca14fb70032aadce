/*
 * Receives the new and previous horizontal and vertical scroll offsets from an
 * ObservableScrollView.
 */
package com.zenriren.provincefubao.listener;

import com.zenriren.provincefubao.view.pop.ObservableScrollView;

/**
 * Description:ScrollView滚动监听
 */
public interface ScrollChangedListener {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
