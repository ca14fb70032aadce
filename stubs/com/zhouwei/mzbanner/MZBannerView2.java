/*
 * Stand-in for MZBannerView2 (com.zhouwei.mzbanner), the banner of the invite page: an MZBannerView
 * that also takes page-change listeners. Left out: as MZBannerView.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MZBannerView2 extends MZBannerView {

    public MZBannerView2(Context context) {
        super(context);
    }

    public MZBannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }
}
