/*
 * LoadSir state view that inflates layout_empty_, an empty-state layout separate from
 * layout_empty.
 */
package com.zenriren.provincefubao.callback;

import com.kingja.loadsir.callback.Callback;
import com.zenriren.provincefubao.R;

/**
 * 切图样式:EMPTY（layout_empty_）
 */
public class EmptyFallbackCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_;
    }
}
