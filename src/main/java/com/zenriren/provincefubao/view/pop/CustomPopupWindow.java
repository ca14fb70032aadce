package com.zenriren.provincefubao.view.pop;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose match_parent height, when shown as a drop-down, means the rest of the screen
 * below the anchor. From Android 7.0 on a match_parent drop-down would cover the anchor too.
 */
public class CustomPopupWindow extends PopupWindow {

    private boolean fillBelowAnchor;

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        fillBelowAnchor = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * PopupWindow's showAsDropDown(View) comes here too.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (fillBelowAnchor && Build.VERSION.SDK_INT >= 24) {
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - anchorRect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
