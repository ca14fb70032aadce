/*
 * Shows reward records in two tabs backed by a ViewPager, with RewardFragment on the first page
 * and ServiceRewardFragment on the second, plus a header total for the selected tab.
 * RewardFragment runs its requests through this activity's request method. getTotal posts the
 * current type, "0" for the first page and "1" for the second, and writes the returned sum with
 * two decimals into the header. Tapping that total toggles a centered popup that dims the window
 * while shown and restores it when dismissed.
 */
package com.zenriren.provincefubao.module.my.share;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.share.bean.RewardTotalBean;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardRecordActivity extends BaseActivity implements View.OnClickListener {

    private XTabLayout mXtablayout;
    private ArrayList<String> titleList;
    private List<Fragment> fragments;

    private TextView tvTotal;
    private DecimalFormat decimalFormat;

    private LinearLayout llReward;
    private CustomPopupWindow myMealPopupWindow;
    private View mMealLayout;
    private Button btnConfirm;
    /**
     * Type sent by getTotal; the starting "0" matches the first tab, which is the one shown at
     * start, and onPageSelected switches it.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_invitation_record_back).setOnClickListener(this);
        mXtablayout = findViewById(R.id.xtablayout);
        ViewPager mViewPager = findViewById(R.id.vp_invite);
        tvTotal = findViewById(R.id.tv_invitation_record_bounty_total);
        llReward = findViewById(R.id.ll_reward);
        tvTotal.setOnClickListener(this);
        titleList = new ArrayList<>();
        // Titles and fragments are added in the same order, so each index pairs a tab title with
        // its page.
        titleList.add("奖励赏金");
        titleList.add("服务赏金");

        RewardFragment rewardFragment = new RewardFragment();
        ServiceRewardFragment serviceRewardFragment = new ServiceRewardFragment();
        fragments = new ArrayList<>();
        fragments.add(rewardFragment);
        fragments.add(serviceRewardFragment);
        SalePagerAdapter pagerAdapter = new SalePagerAdapter(getSupportFragmentManager(), titleList, fragments);
        mViewPager.setAdapter(pagerAdapter);
        mXtablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; the type is updated before getTotal, so the header
                // total follows the newly selected tab.
                if (position == 1) {
                    type = "1";
                } else if (position == 0) {
                    type = "0";
                }
                getTotal();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward_history;
    }

    @Override
    protected void initData() {
        // The formatter must exist before any getTotal response arrives, since onSucceed formats
        // with it.
        decimalFormat = new DecimalFormat("0.00");
        getTotal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invitation_record_back:
                finish();
                break;
            case R.id.tv_invitation_record_bounty_total:
                // The total acts as a toggle: a showing popup is dismissed; otherwise it is shown
                // and the background is dimmed to 0.6, and the dismiss listener undoes the dim.
                if (myMealPopupWindow != null && myMealPopupWindow.isShowing()) {
                    myMealPopupWindow.dismiss();
                } else {
                    showDetailPop();
                    WindowUtil.dimBackground(this, 0.6f);
                }
                break;
        }
    }

    /**
     * 奖励赏金提示框
     */
    private void showDetailPop() {

        // The popup is built once, 250 dp wide converted to pixels and as tall as its content;
        // later calls reuse it and only update it.
        if (myMealPopupWindow == null) {
            mMealLayout = LayoutInflater.from(this).inflate(R.layout.reward_pop, null);
            btnConfirm = (Button) mMealLayout.findViewById(R.id.btn_confirm);
            myMealPopupWindow = new CustomPopupWindow(mMealLayout, DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
            myMealPopupWindow.setFocusable(true);
            myMealPopupWindow.setOutsideTouchable(true);
            // Together with the focusable and outside-touchable settings, a background drawable
            // lets a tap outside the popup or the back key close it.
            myMealPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            myMealPopupWindow.update();
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myMealPopupWindow.dismiss();
            }
        });
        myMealPopupWindow.showAtLocation(llReward, Gravity.CENTER, 0, 0);
        // Every dismissal, whether by the confirm button, an outside tap or the toggle, restores
        // full window brightness.
        myMealPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(RewardRecordActivity.this, 1f);
            }
        });
    }


    private void getTotal() {
        GsonRequest<RewardTotalBean> gsonRequest = new GsonRequest<>("https://api.example/app/v1/md/getInvitedJlMoneySum", RequestMethod.POST, RewardTotalBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("type", type);
        // Uses request code 0, and the callback checks that code before touching the header.
        request(0, gsonRequest, params, new HttpCallback<RewardTotalBean>() {
            @Override
            public void onSucceed(int requestCode, Response<RewardTotalBean> response) {
                if (requestCode == 0) {
                    RewardTotalBean totalBean = response.get();
                    // Only a "000000" code updates the header, so a data value of 128.5 shows as
                    // ¥128.50; failures and other codes leave the previous total in place.
                    if (totalBean != null && "000000".equals(totalBean.code)) {
                        tvTotal.setText("¥" + decimalFormat.format(totalBean.data));
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, Response<RewardTotalBean> response) {

            }
        }, false, false);
    }
}
