/*
 * Supplies a ViewPager with fragments and tab titles from two lists held by reference. Position N
 * returns the Nth fragment and the Nth title.
 */
package com.zenriren.provincefubao.module.sale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的 Fragment 分页适配器
 */
public class SalePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public SalePagerAdapter(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from fragments. titles therefore needs at least as many
        // entries, or getPageTitle throws IndexOutOfBoundsException for the extra positions.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
