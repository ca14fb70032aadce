/*
 * Feeds a pager with one FubaoFragment per category in types, giving each fragment that category's
 * id and name and using the name as the tab title. The count is 0 when the list is null or empty.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenriren.provincefubao.module.home.bean.FubaoType;

import java.util.ArrayList;

/**
 * 幅宝的Fragment适配器
 */
public class FubaoPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<FubaoType.Type> types;
    private Activity activity;
    public FubaoPagerAdapter(FragmentManager fm, FubaoActivity activity, ArrayList<FubaoType.Type> types) {
        super(fm);
        this.activity = activity;
        this.types = types;
    }

    @Override
    public int getCount() {
        return (null!=types && types.size()>0)?types.size():0;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).typeName;
    }
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call, because the state adapter calls this whenever a
        // page has to be created again.
        final FubaoFragment fubaoFragment = new FubaoFragment();
        fubaoFragment.setCategoryId(types.get(position).id, types.get(position).typeName);
        return fubaoFragment;
    }
}
