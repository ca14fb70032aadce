/*
 * Hosts two order lists, after-sale and refund, as pages of a ViewPager linked to a TabLayout. The
 * back icon closes the screen. The fragment list and the title list are filled in the same order,
 * so index 0 is after-sale and index 1 is refund in both.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.order.refund.adapter.RefundPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FuBaoRefundOrAfterSaleOrderActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ArrayList<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_or_after_sale_order;
    }

    @Override
    protected void initView() {

        findViewById(R.id.iv_order_refund_back).setOnClickListener(this);

        // Both lists go to RefundPagerAdapter together, so any page added or reordered needs the
        // matching title at the same index.
        fragments = new ArrayList<>();
        fragments.add(new AfterSaleFragment());
        fragments.add(new RefundFragment());
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.order_after_sale_rb_text));
        tabTitles.add(getResources().getString(R.string.order_refund_rb_text));

        tabLayout = (TabLayout) findViewById(R.id.tab_order_refund);
        viewPager = (ViewPager) findViewById(R.id.vp_order_refund);
        RefundPagerAdapter adapter = new RefundPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the TabLayout builds its tabs from the adapter that is
        // already set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back icon closes this screen.
            case R.id.iv_order_refund_back:
                finish();
                break;

            default:
                break;
        }
    }


}
