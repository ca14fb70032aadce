/*
 * Base fragment that, on creation, sets the NoHttp log tag to the concrete subclass name and
 * requires subclasses to provide initView.
 */
package com.zenriren.provincefubao.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.yanzhenjie.nohttp.Logger;

public abstract class BaseFragment extends Fragment {

    private static final int REQ_CODE_PERMISSION = 0x1111;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setTag(this.getClass().getName());
    }

    protected abstract void initView();
}
