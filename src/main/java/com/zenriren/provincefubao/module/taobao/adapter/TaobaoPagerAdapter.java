/*
 * Gives a view pager one goods fragment per category in typeList. Each fragment is filtered by
 * that category's cid and the shared keyword, and each tab title comes from the category's main
 * name. Fragments are created on demand by FragmentStatePagerAdapter.
 */
package com.zenriren.provincefubao.module.taobao.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenriren.provincefubao.module.taobao.bean.TaobaoTypeBean;
import com.zenriren.provincefubao.module.taobao.goods.TaoBaoGoodsFragment;

import java.util.ArrayList;

public class TaobaoPagerAdapter extends FragmentStatePagerAdapter {
    private Activity activity;
    private ArrayList<TaobaoTypeBean.DataEntity> typeList;
    private String keyword;

    public TaobaoPagerAdapter(FragmentManager fm, Activity activity, ArrayList<TaobaoTypeBean.DataEntity> typeList, String keyword) {
        super(fm);

        this.activity = activity;
        this.typeList = typeList;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so the pager has no positions to pass to
        // getPageTitle or getItem.
        if (typeList != null && typeList.size() > 0) {
            return typeList.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return typeList.get(position).getMain_name();
    }

    @Override
    public Fragment getItem(int position) {
        TaoBaoGoodsFragment fragment = new TaoBaoGoodsFragment();
        // The filter is set on the new fragment before the pager attaches it.
        fragment.setClassFilter(typeList.get(position).getCid(), keyword);
        return fragment;
    }
}
