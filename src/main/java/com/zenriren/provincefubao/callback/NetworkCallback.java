/*
 * LoadSir state view that inflates layout_network for the network state.
 */
package com.zenriren.provincefubao.callback;

import com.kingja.loadsir.callback.Callback;
import com.zenriren.provincefubao.R;

/**
 * 切图样式:NETWORK
 */
public class NetworkCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_network;
    }
}
