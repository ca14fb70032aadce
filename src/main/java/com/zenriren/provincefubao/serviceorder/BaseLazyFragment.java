/*
 * Delays a fragment's data load until two things are true: its view exists and it is marked
 * visible to the user. Subclasses supply the layout id, bind their views in initView and fetch
 * data in loadData. Both onCreateView and setUserVisibleHint check the two flags, so the first
 * load runs on whichever of the two events comes second.
 */
package com.zenriren.provincefubao.serviceorder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLazyFragment extends Fragment{
    public Context context;
    protected boolean isViewCreated; // 界面是否已创建完成
    protected boolean isDataLoaded; // 数据是否已请求
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        isViewCreated = true;
        if (getUserVisibleHint() && !isDataLoaded) {
            loadData();
            isDataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Unlike onCreateView, this does not check isDataLoaded, so loadData runs again each time
        // the page becomes visible while its view exists.
        if (isVisibleToUser && isViewCreated) {
            loadData();
            isDataLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a rebuilt view count as new: it waits for visibility again and
        // then loads afresh.
        isViewCreated = false;
        isDataLoaded = false;
    }

    protected abstract int getLayoutId();
    protected abstract void initView(View rootView);
    protected abstract void loadData();
}
