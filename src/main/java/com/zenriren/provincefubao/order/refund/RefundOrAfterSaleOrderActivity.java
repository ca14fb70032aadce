/*
 * Shows the user's after-sale and refund order lists as two swipeable tabs in one screen. initView
 * builds the two fragments and a parallel list of tab titles, hands both to RefundPagerAdapter on
 * the ViewPager, and links the TabLayout to that pager; initData has nothing to load. The only
 * click handled is the back icon, which closes the screen.
 */
package com.zenriren.provincefubao.order.refund;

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

/**
 * Function：我的- 退款/售后界面
 */
public class RefundOrAfterSaleOrderActivity extends BaseActivity implements View.OnClickListener {
    private List<Fragment> fragments;

    // 选项卡
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> titles;

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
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
        // 点击返回
        findViewById(R.id.iv_order_refund_back).setOnClickListener(this);

        // 初始化Fragments
        fragments = new ArrayList<>();
        // Fragment order must match the title order below, index for index: after-sale first,
        // refund second.
        fragments.add(new AfterSaleOrderFragment());
        fragments.add(new RefundOrderFragment());

        // Titles come from string resources so the tab labels follow the app's locale.
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.order_after_sale_rb_text));
        titles.add(getResources().getString(R.string.order_refund_rb_text));

        // 设置选项卡上的内容
        tabLayout = (TabLayout) findViewById(R.id.tab_order_refund);
        viewPager = (ViewPager) findViewById(R.id.vp_order_refund);
        RefundPagerAdapter pagerAdapter = new RefundPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page and keeps the selected tab and the swiped page in step
        // both ways.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击处理
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_order_refund_back:
                finish();
                break;

            default:
                break;
        }
    }
}
