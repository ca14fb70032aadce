/*
 * Feeds a tabbed pager with one GroupPurchaseListFragment per category in groupList, each filtered
 * by that category's id and the shared type string. Tab titles come from the category type names,
 * and the page count is 0 for a null or empty list.
 */
package com.zenriren.provincefubao.module.purchase.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenriren.provincefubao.module.purchase.bean.GroupClassificationBean;
import com.zenriren.provincefubao.module.purchase.fragment.GroupPurchaseListFragment;

import java.util.ArrayList;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {
    private Activity activity;
    private ArrayList<GroupClassificationBean.DataEntity> groupList;
    /**
     * Passed unchanged to every page's filter alongside the category id.
     */
    private String type;

    public GroupPagerAdapter(FragmentManager fm, Activity activity, ArrayList<GroupClassificationBean.DataEntity> groupList, String type) {
        super(fm);
        this.activity = activity;
        this.groupList = groupList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 pages, so the pager does not ask getPageTitle or getItem
        // for any position.
        if (groupList != null && groupList.size() > 0){
            return groupList.size();
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads groupList directly; it holds data only when getCount has reported pages.
        return groupList.get(position).getTypeName();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment each call; FragmentStatePagerAdapter may destroy off-screen pages and
        // call this again when one comes back, with its saved state restored.
        GroupPurchaseListFragment groupPurchaseListFragment = new GroupPurchaseListFragment();
        groupPurchaseListFragment.setFilter(groupList.get(position).getClassaId(), type);
        return groupPurchaseListFragment;
    }
}
