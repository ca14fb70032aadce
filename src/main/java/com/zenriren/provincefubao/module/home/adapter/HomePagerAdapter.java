/*
 * Gives a ViewPager a fixed set of fragments and tab titles taken from two lists matched by index.
 * The page count comes only from the fragment list, so titles must have at least as many entries
 * or getPageTitle() throws for the extra pages.
 */
package com.zenriren.provincefubao.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public HomePagerAdapter(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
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
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
