/*
 * Serves a fixed list of fragments as ViewPager pages. The page count comes from the fragments
 * list, and each page's title is the titles entry at the same index.
 */
package com.zenriren.provincefubao.module.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private ArrayList<String> titles;

	public MenuPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as fragments, or this lookup fails for the later
		// pages.
		return titles.get(position);
	}
}
