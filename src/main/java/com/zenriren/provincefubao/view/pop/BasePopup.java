/*
 * Shared base for popups that keep a Context and a CustomPopupWindow, which each subclass creates
 * in initView.
 */
package com.zenriren.provincefubao.view.pop;

import android.content.Context;

import com.zenriren.provincefubao.util.WindowUtil;

public abstract class BasePopup {

    protected Context context;
    protected CustomPopupWindow popupWindow;

    public BasePopup(Context context) {
        this.context = context;
    }


    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Resetting the window alpha to 1.0 undoes the dimming applied when the popup was
            // shown; a window that is not showing is left untouched.
            WindowUtil.clearDimBackground(context, 1.0f);
        }
    }


    protected abstract void initView();
}
