/*
 * Shows the Fubao category catalogue. One request fetches the category list, and FubaoPagerAdapter
 * turns each category into a tab and a ViewPager page. LoadSir wraps the content area: it shows
 * loading first, switches to the error view on a failed, null or empty response, and repeats the
 * request when the error view is tapped. typeList holds the categories in tab order, and
 * currentPage, kept current by the page listener, indexes into it so the search button can pass
 * the category being viewed. The more icon opens a four-column popup of the same list, and tapping
 * an item selects the matching tab.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.module.home.bean.FubaoType;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

/**
 * 描述：富宝
 */
public class FubaoActivity extends BaseActivity implements View.OnClickListener {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private PopupWindow classiPopup;
    private ImageView moreIcon;
    private View popupView;
    private ArrayList<FubaoType.Type> typeList = new ArrayList<>();
    private LoadService loadService;
    /**
     * selectedTypeId stays -1 until a search tap happens with categories loaded. currentPage is
     * the index of the visible page, which is also an index into typeList.
     */
    private int selectedTypeId = -1, currentPage = 0;//默认选中的分类的id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fubao;
    }

    @Override
    protected void initView() {
        LinearLayout newsView = (LinearLayout) findViewById(R.id.ll_fubao);
        findViewById(R.id.iv_black).setOnClickListener(this);
        findViewById(R.id.et_search).setOnClickListener(this);
        findViewById(R.id.iv_shopcart).setOnClickListener(this);
        tabLayout = (XTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_fubao);
        moreIcon = (ImageView) findViewById(R.id.iv_fubao_more);
        moreIcon.setOnClickListener(this);

        // Loading is the default state, so the wrapped area shows the loading view until loadTypes
        // reports a result.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(newsView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // 页面重新加载的回调
                        loadService.showCallback(LoadingCallback.class);
                        // A tap on the error view shows loading again and repeats the same
                        // request.
                        loadTypes();
                    }
                });
    }

    @Override
    protected void initData() {
        // currentPage stays 0 until the user changes page, which matches the pager's first page.
        loadTypes();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 加载分类列表
     */
    private void loadTypes() {
        GsonRequest<FubaoType> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/fubaoType/list", RequestMethod.POST, FubaoType.class);
        request(0, request, new HttpCallback<FubaoType>() {
            @Override
            public void onSucceed(int what, Response<FubaoType> response) {
                FubaoType fubaoType = response.get();
                // showSuccess runs before the body is checked. If the body or its list is null or
                // empty, the error view replaces it right after.
                loadService.showSuccess();
                if (fubaoType != null) {
                    final ArrayList<FubaoType.Type> list = fubaoType.data;
                    if (list != null && list.size() > 0) {
                        // One category shows a single tab, and five or more switch to six visible
                        // tabs with mode 0. Two to four categories keep the layout's defaults.
                        if (list.size() == 1){//只有一个条目时只显示一个tab
                            tabLayout.setxTabDisplayNum(1);
                        }
                        if (list.size() > 4) {//如果条目个数大于4个，重新设置tablayout展示数量及模式
                            tabLayout.setxTabDisplayNum(6);
                            tabLayout.setTabMode(0);
                        }
                        // Clearing before addAll keeps typeList from doubling when the list is
                        // reloaded after an error.
                        if (typeList.size() > 0){
                            typeList.clear();
                        }
                        typeList.addAll(list);
                        // The adapter receives the response list itself, with the same items in
                        // the same order as typeList, so a tab index is also a typeList index.
                        FubaoPagerAdapter pagerAdapter = new FubaoPagerAdapter(getSupportFragmentManager(), FubaoActivity.this, list);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<FubaoType> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black://返回
                finish();
                break;
            case R.id.et_search://搜索
                // With categories loaded, the id of the category on the visible page is sent as
                // mAid. Otherwise the last chosen id, initially -1, is sent.
                if (typeList.size() > 0){
                    selectedTypeId = typeList.get(currentPage).id;
                }
                MyApplication.prefs.putString("entry_search_from", "entry_from_fubao");
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("mAid", selectedTypeId);
                startActivity(intent);
                break;
            case R.id.iv_shopcart://购物车
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, FubaoShopCartActivity.class, false);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.iv_fubao_more://分类
                // The popup opens only once categories exist, so its grid is never empty.
                if (typeList != null && typeList.size() > 0){
                    showClassiPopup();
                }
                break;
        }
    }

    /**
     * 显示分类弹框
     */
    private void showClassiPopup() {
        // The popup window and its view are built once and reused, and later opens only call
        // update. The layout manager, adapter and listeners below are set again on every open.
        if (classiPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_home_classi, null);
            classiPopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            classiPopup.setFocusable(true);
            classiPopup.setOutsideTouchable(true);
            // The background drawable together with outside-touchable lets taps outside the popup
            // dismiss it.
            classiPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            classiPopup.update();
        }
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_pop_home_classi);
        // Four columns, with vertical scrolling turned off so the grid itself never scrolls.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        CommonAdapter<FubaoType.Type> classiAdapter = new CommonAdapter<FubaoType.Type>(this, R.layout.item_pop_home_classification,typeList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, FubaoType.Type s, int position) {
                bindItem(holder,s,position);
            }

            protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, FubaoType.Type s, int position) {
                TextView title = (TextView) holder.getView(R.id.tv_item_calssi);
                title.setText(s.typeName);
            }
        };

        recyclerView.setAdapter(classiAdapter);
        // A tap on the v_pop_home_classi view inside the popup layout also dismisses it.
        popupView.findViewById(R.id.v_pop_home_classi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classiPopup.dismiss();
            }
        });
        classiAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Grid position equals tab index because both follow typeList order. Selecting the
                // tab moves the pager, which in turn updates currentPage.
                tabLayout.getTabAt(position).select();
                classiPopup.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The more arrow turns to 180 degrees while the popup is open, and the dismiss listener
        // turns it back to 0 however the popup closes.
        ViewAnimUtils.rotate(moreIcon, 180.0F);
        classiPopup.showAsDropDown(tabLayout);
        classiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimUtils.rotate(moreIcon, 0.0F);
            }
        });
    }

}
