/*
 * LoadSir state view that inflates layout_error for the error state.
 */
package com.zenriren.provincefubao.callback;

import com.kingja.loadsir.callback.Callback;
import com.zenriren.provincefubao.R;

/**
 * 切图样式:ERROR
 */
public class ErrorCallback extends Callback{
    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
