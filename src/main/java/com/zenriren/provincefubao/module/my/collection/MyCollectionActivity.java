/*
 * Shows a user's saved goods and saved businesses as two fragments in a ViewPager linked to a
 * TabLayout, with one delete button shared by both tabs. The button is hidden when the selected
 * tab's fragment has no items and shown otherwise; this check runs on start, on every tab
 * selection, on matching EventBus string events, and after a delete. Deleting asks for
 * confirmation, posts the member id and a type for the selected tab, and on the success code
 * clears that fragment's list. The activity registers with EventBus in initData and unregisters in
 * onDestroy.
 */
package com.zenriren.provincefubao.module.my.collection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.adapter.MenuPagerAdapter;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout              tabLayout;
    private ViewPager              viewPager;
    private MenuPagerAdapter       pagerAdapter;
    /**
     * Order matters: index 0 is goods and index 1 is business, matching titles and the casts used
     * throughout.
     */
    private List<Fragment>         fragments;
    private ArrayList<String>      titles;
    private TextView               deleteButton;
    /**
     * Passed as the what value of the delete request.
     */
    private final int              requestCode = 20;
    /**
     * Type sent for the selected tab, "2" for goods and "1" for business; the success callback
     * reads this field, not a copy, to choose which list to clear.
     */
    private String collectType = "2";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        ImageView finsh = (ImageView) findViewById(R.id.iv_my_collection_finsh);
        finsh.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.tv_my_collection_delete);
        deleteButton.setOnClickListener(this);

        titles = new ArrayList<>();
        titles.add("商品");
        titles.add("商家");

        fragments = new ArrayList<>();
        CollectionGoodsFragment collectionGoodsFragment = new CollectionGoodsFragment();
        fragments.add(collectionGoodsFragment);
        CollectionBusinessFragment collectionBusinessFragment = new CollectionBusinessFragment();
        fragments.add(collectionBusinessFragment);

        tabLayout = (TabLayout) findViewById(R.id.tab_my_collection);
        // Selecting a tab, by tap or by swiping the pager after setupWithViewPager, re-checks
        // whether the delete button should show for the new tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshDeleteVisibility();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_my_collection);

        //适配Tab
        pagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        /**给tablayout绑定viewpager的的适配器*/
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        // Relies on initView having set tabLayout and pagerAdapter; both are used without null
        // checks.
        refreshDeleteVisibility();
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every String posted to the default EventBus; only the two action names are acted
     * on, and each only while its own tab is selected, so a change in the hidden tab leaves the
     * button alone.
     */
    @Subscribe
    public void isShowDelete(String action) {
        if ("refresh_goods_is_show_deltet".equals(action) && tabLayout.getSelectedTabPosition() == 0) {
            // The cast relies on the adapter returning fragments in the order they were added.
            CollectionGoodsFragment goodsFragment = (CollectionGoodsFragment) pagerAdapter.getItem(0);
            if (goodsFragment.getItemCount() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else if ("refresh_business_is_show_deltet".equals(action) && tabLayout.getSelectedTabPosition() == 1) {
            CollectionBusinessFragment businessFragment = (CollectionBusinessFragment) pagerAdapter.getItem(1);
            if (businessFragment.getItemCount() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshDeleteVisibility() {
        // getSelectedTabPosition returns -1 when no tab is selected; then neither branch runs and
        // the button keeps its current visibility.
        int selectedIndex = tabLayout.getSelectedTabPosition();
        if (selectedIndex == 0) {
            CollectionGoodsFragment goodsFragment = (CollectionGoodsFragment) pagerAdapter.getItem(selectedIndex);
            if (goodsFragment.getItemCount() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else if (1 == selectedIndex) {
            CollectionBusinessFragment businessFragment = (CollectionBusinessFragment) pagerAdapter.getItem(selectedIndex);
            if (businessFragment.getItemCount() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteCollects() {
        int selectedIndex = tabLayout.getSelectedTabPosition();
        // Any index other than 0 or 1 leaves collectType at its previous value, which starts as
        // "2".
        if (selectedIndex == 0) {
            collectType = "2";
        } else if (1 == selectedIndex) {
            collectType = "1";
        }
        String url = "https://b.example/app/v1/md/delete/memCenter/deleteCollect";
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<String, String>();
        // Falls back to an empty member id when none is stored in preferences.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("type", collectType);  //商品2,商家1
        request(requestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when code is missing; that is caught below
                    // and no toast is shown.
                    String code = object.getString("code");
                    if ("000000".equals(code)) {
                        ToastUtil.showLongToast(MyCollectionActivity.this, "删除成功");
                        // The type decides the fragment: "1" clears the business tab at index 1,
                        // "2" the goods tab at index 0.
                        if ("1".equals(collectType)) {
                            CollectionBusinessFragment businessFragment = (CollectionBusinessFragment) pagerAdapter.getItem(1);
                            businessFragment.clearData();
                        } else if ("2".equals(collectType)) {
                            CollectionGoodsFragment goodsFragment = (CollectionGoodsFragment) pagerAdapter.getItem(0);
                            goodsFragment.clearData();
                        }
                        // Re-checks the count of whichever tab is selected now, which may differ
                        // from the tab that was cleared.
                        refreshDeleteVisibility();
                    } else {
                        String errorMessage = "删除失败";
                        // Uses the server's errorMessage when present, otherwise the default
                        // failure text.
                        if (object.has("errorMessage"))
                            errorMessage = object.getString("errorMessage");
                        ToastUtil.showLongToast(MyCollectionActivity.this, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, true, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_collection_finsh:
                finish();
                break;
            case R.id.tv_my_collection_delete:
                // Deletion runs only from the confirm button; the cancel slot gets null.
                DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCollects();
                    }
                };
                Dialog deleteDialog = DialogUtils.createDialog(MyCollectionActivity.this,"提示", "确定删除全部内容吗？",
                        "确定", "取消", yesClickListener, null);
                deleteDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus drops its reference to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
