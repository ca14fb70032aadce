package com.zenriren.provincefubao.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for the order-confirm goods lists, which sit inside a scroll view
 * and show every row at full height (a wrap_content RecyclerView measures all its rows).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
