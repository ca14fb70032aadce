/*
 * LoadSir state view that inflates layout_empty for the empty state.
 */
package com.zenriren.provincefubao.callback;

import com.kingja.loadsir.callback.Callback;
import com.zenriren.provincefubao.R;

/**
 * 切图样式:EMPTY
 */
public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
