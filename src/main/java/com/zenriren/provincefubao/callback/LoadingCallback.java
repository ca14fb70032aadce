/*
 * Supplies the loading layout to LoadSir and, when it is attached, shows one of its two progress
 * bars depending on the platform level.
 */
package com.zenriren.provincefubao.callback;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.kingja.loadsir.callback.Callback;
import com.zenriren.provincefubao.R;

/**
 * 切图样式:LOADING
 * onAttach作用：API 22以上显示pb_progress6，否则显示pb_progress
 */
public class LoadingCallback extends Callback{
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        ProgressBar pb_progress = (ProgressBar)view.findViewById(R.id.pb_progress);
        ProgressBar pb_progress_6 = (ProgressBar)view.findViewById(R.id.pb_progress6);
        // The test is strict, so API 22 itself takes the else branch and keeps pb_progress, while
        // API 23 and above get pb_progress6.
        if (Build.VERSION.SDK_INT > 22){
            pb_progress_6.setVisibility(View.VISIBLE);
            pb_progress.setVisibility(View.GONE);
        }else {
            pb_progress.setVisibility(View.VISIBLE);
            pb_progress_6.setVisibility(View.GONE);
        }
    }
}
