/*
 * Hosts the user's reviews as three tabs: shop, sale and group-buy. Each tab is backed by a
 * fragment page in a ViewPager linked to an XTabLayout. initView hides the title bar's extra
 * icons, sets the title, wires the back arrow and builds the pages, while initData does nothing.
 * The titles and fragments lists are filled in parallel, three entries each, and handed together
 * to SalePagerAdapter.
 */
package com.zenriren.provincefubao.module.my.evaluate;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCopyEvaluateActivity extends BaseActivity implements
        View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<String> titles;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_copy_evaluate;
    }

    @Override
    protected void initView() {
        initTitleBar();
        initBackButton();
        initTabs();
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.vp_my_evaluate);
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.xtb_my_evaluate);
        // Fixed mode keeps all three tabs on screen instead of a scrolling strip.
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);

        titles = new ArrayList<String>();
        titles.add("商家");
        titles.add("特卖");
        titles.add("团购");

        // Added in the same order as titles, so position 0 is the shop fragment, 1 the second
        // business fragment and 2 the group fragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(new BusinessEvaluateFragment());
        fragments.add(new BusinessEvaluateFragment2());
        fragments.add(new GroupEvaluateFragment());

        // A limit of 3 with only three pages keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        SalePagerAdapter pagerAdapter = new SalePagerAdapter(
                getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linking after setAdapter lets the tab layout build its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTitleBar() {
        ((ImageView) findViewById(R.id.iv_sale_scancode))
                .setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("我的评价");
    }

    private void initBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
