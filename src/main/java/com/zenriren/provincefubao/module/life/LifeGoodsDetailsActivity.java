/*
 * Shows a goods detail screen with three tabbed pages: package, detail and evaluation. It reads
 * the goods id, supplier id and position from the launching intent and hands the same values to
 * every page through one shared Bundle. A ViewPager holds the pages and is linked to the tab
 * strip. The purchase button asks the package page for its selected spec and opens order
 * confirmation with it, or opens login when the user is not logged in. Public methods let other
 * code hide or show the tab strip and purchase button together.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LifeGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private List<Fragment> fragments;
    private ArrayList<String> tabTitles;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backView;
    private ImageView shareView;
    private TextView purchaseView;
    private LifeGoodsDetailFragment mealFragment;
    private LifeDetailWebFragment detailFragment;
    private LifeEvaluateFragment commentFragment;
    private String goodsId;
    private int supplierId;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_goods_details;
    }

    @Override
    protected void initView() {
        // A missing "id" extra leaves goodsId null, and missing supplierId or position extras fall
        // back to 0, so the pages get these defaults rather than failing here.
        goodsId = getIntent().getStringExtra("id");
        supplierId = getIntent().getIntExtra("supplierId", 0);
        position = getIntent().getIntExtra("position", 0);
        tabTitles = new ArrayList<>();
        tabTitles.add("套餐");
        tabTitles.add("详情");
        tabTitles.add("评价");
        backView = (ImageView) findViewById(R.id.iv_life_back);
        shareView = (ImageView) findViewById(R.id.iv_life_share);
        tabLayout = (XTabLayout) findViewById(R.id.tab_details);
        viewPager = (ViewPager) findViewById(R.id.vp_sale_commodity);
        purchaseView = (TextView) this.findViewById(R.id.tv_goods_purchase);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        purchaseView.setOnClickListener(this);
        // A single Bundle instance is set as the arguments of all three fragments, so they all see
        // the same id, supplierId and position.
        Bundle bundle = new Bundle();
        bundle.putString("id", goodsId);
        bundle.putInt("supplierId", supplierId);
        bundle.putInt("position", position);
        mealFragment = new LifeGoodsDetailFragment();
        detailFragment = new LifeDetailWebFragment();
        commentFragment = new LifeEvaluateFragment();
        mealFragment.setArguments(bundle);
        detailFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);
        fragments = new ArrayList<>();
        fragments.add(mealFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // With only three pages, a limit of 3 keeps every page alive while any tab is shown, so
        // mealFragment keeps its selected spec while the user views the other tabs.
        viewPager.setOffscreenPageLimit(3);
        // tabTitles and fragments are matched by index, so a title and its page must be added at
        // the same position in both lists.
        SalePagerAdapter pagerAdapter = new SalePagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_life_back:
                finish();
                break;
            case R.id.iv_life_share:  //分享
                ToastUtil.showShortToast(this, "分享");
                break;
            case R.id.tv_goods_purchase:
                // Login is checked first, so a logged-out user is sent to login without the
                // package page being asked for a selection.
                if (MyApplication.prefs.isLogin()) {
                    MealDetailBean.DetailBean normsBean = mealFragment.getSelectedNorms();
                    // When no spec is selected, the click does nothing and shows no message.
                    if (normsBean != null) {
                        Intent mIntent = new Intent(this, ConfirmOrderActivity.class);
                        mIntent.putExtra("DetailBean", normsBean);
                        startActivity(mIntent);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // References to the pages are cleared only after the superclass has run its own teardown.
        super.onDestroy();
        mealFragment = null;
        detailFragment = null;
        commentFragment = null;
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    /**
     * Hides the tab strip and the purchase button as a pair; showBottomBar makes both visible
     * again.
     */
    public void hideBottomBar() {
        tabLayout.setVisibility(View.GONE);
        purchaseView.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        tabLayout.setVisibility(View.VISIBLE);
        purchaseView.setVisibility(View.VISIBLE);
    }

}
