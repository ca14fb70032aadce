/*
 * Shows one supplier's recommended goods and keeps an editable cart count for each item. loadData
 * fetches the categories into shopList and flattens every category's items into menuItems, where
 * each item's id equals its index; itemsById holds the same objects and goodsCounts keeps the
 * counts as loaded. The category list and the sticky goods list stay in step through scrolling and
 * selectType, while the adapters call increaseCount and decreaseCount, which update the badge
 * through refreshCartCount. Leaving, opening the cart or ordering first diffs the counts with
 * collectCartChanges and, if anything changed, posts them in submitCart, whose success handler
 * acts on pendingExit or pendingOrder and reloads.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.CartBean;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.recommend.DCOrderConfirmActivity;
import com.zenriren.provincefubao.module.my.recommend.DCShopCartActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 精彩推荐——商品
 */
public class CopyBusinessRecommendActivity extends BaseActivity implements View.OnClickListener {

    private TextView countView, submitOrderView;
    private RecyclerView typeRecyclerView;
    private ImageView cartIcon, backButton;
    private ViewGroup containerLayout;
    private LinearLayout bottomSheetLayout,bottomLayout;
    private StickyListHeadersListView itemListView;

    /**
     * cartTotal is the sum of all item counts, recomputed by refreshCartCount or taken from the
     * server on load; submitting an order requires it to be above zero.
     */
    private int cartTotal,supplierId;
    // 商家列表信息
    private List<ShopRecommendBean.DataEntity> shopData;
    /**
     * menuItems is a flat list of every category's items in server order, so a list position, an
     * item id and an itemsById index all refer to the same item.
     */
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> menuItems;
    /**
     * goodsCounts maps item id to the cart count as loaded and is never updated by edits, so it
     * serves as the baseline that collectCartChanges compares against.
     */
    private SparseIntArray goodsCounts;
    private ArrayList<ShopRecommendBean.DataEntity> shopList;
    /**
     * itemsById is filled by adding each item at its own id; because ids run 0, 1, 2 in order, it
     * holds the same objects as menuItems at the same positions.
     */
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> itemsById;
    /**
     * cartBeans collects the changed items that submitCart serializes as JSON; it is emptied after
     * a successful submit.
     */
    private ArrayList<CartBean> cartBeans;

    private MealRecommendAdapter stickyAdapter;
    private SelectedGoodsAdapter headerAdapter;
    private LeftRecommendAdapter recyclerAdapter;
    private NumberFormat priceFormat;

    /**
     * pendingOrder and pendingExit choose what happens after a successful submit: finish, open
     * order confirmation, or otherwise open the cart; both are reset when the submit fails.
     */
    private boolean pendingOrder;
    private boolean pendingExit;

    /**
     * A main-looper handler, used to remove the flying add-icon shortly after its animation ends.
     */
    private Handler handler;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_copy_recommend;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so refreshList receives posted string
        // events only while the activity exists.
        EventBus.getDefault().register(this);
        // 购物车数量和提交订单按钮
        countView = (TextView) findViewById(R.id.tvCount);
        submitOrderView = (TextView) findViewById(R.id.tv_submit_order);
        typeRecyclerView = (RecyclerView) findViewById(R.id.typeRecyclerView);

        // 购物车图标布局
        RelativeLayout cartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);
        cartIcon = (ImageView) findViewById(R.id.shop_cart);
        backButton = (ImageView) findViewById(R.id.iv_business_back);
        containerLayout = (RelativeLayout) findViewById(R.id.containerLayout);
        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottomSheetLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        itemListView = (StickyListHeadersListView) findViewById(R.id.itemListView);

        // 商家分类列表布局
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        typeRecyclerView.setLayoutManager(layoutManager);

        backButton.setOnClickListener(this);
        submitOrderView.setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        // 商品列表滚动监听
        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Highlights the category of the topmost visible item and scrolls the category
                // list to it; the guard skips work while the list is empty and also skips repeats
                // while that category is already selected.
                if (menuItems != null && menuItems.size() > 0) {
                    ShopRecommendBean.DataEntity.CaiDanListEntity item = menuItems.get(firstVisibleItem);
                    if (recyclerAdapter.selectedTypeId != item.getTypeId()) {
                        recyclerAdapter.selectedTypeId = item.getTypeId();
                        recyclerAdapter.notifyDataSetChanged();
                        typeRecyclerView.smoothScrollToPosition(getPositionByTypeId(item.getTypeId()));
                    }
                }
            }
        });

        // Defaults to 0 when the caller passed no supplier id, and that value is then sent in
        // every request.
        supplierId = getIntent().getIntExtra("supplierId", 0);
        // 格式化数字(金额)
        priceFormat = NumberFormat.getCurrencyInstance();
        priceFormat.setMaximumFractionDigits(2);

        handler = new Handler(getMainLooper());

        menuItems = new ArrayList<>();
        goodsCounts = new SparseIntArray();
        shopList = new ArrayList<>();
        itemsById = new ArrayList<>();
        cartBeans = new ArrayList<>();

        // The loading view wraps the bottom sheet and shows first; tapping the error or empty view
        // switches back to loading and fetches again.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(bottomSheetLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadData();
                    }
                });


    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Returns how many changed items are queued in cartBeans. Example: loaded counts {0:2, 1:0},
     * then item 1 is raised to 1, so only item 1 differs and one CartBean with goodsCount "1" is
     * added, returning 1. An empty goodsCounts returns 0 without touching cartBeans.
     */
    private int collectCartChanges() {
        int size = 0;
        if (goodsCounts != null && goodsCounts.size() > 0) {
            for (int index = 0; index < goodsCounts.size(); index++) {
                // goodsCounts.get uses the loop index as a key, which works because keys were
                // stored as 0..n-1.
                if (goodsCounts.get(index) != itemsById.get(index).getCount()) {
                    CartBean goods = new CartBean();
                    goods.goodsNo = itemsById.get(index).getGoodsNo();
                    goods.goodsCount = String.valueOf(itemsById.get(index).getCount());
                    cartBeans.add(goods);
                }
            }
            size = cartBeans.size();
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        // Each button syncs changed counts with the server before navigating; when nothing changed
        // it navigates directly, and logged-out users are sent to login (or, for back, simply
        // finish).
        switch (v.getId()) {
            case R.id.iv_business_back:
                if (MyApplication.prefs.isLogin()) {
                    if (collectCartChanges() > 0) {
                        pendingExit = true;
                        submitCart();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.rl_shop_cart:
                if (MyApplication.prefs.isLogin()) {
                    if (collectCartChanges() > 0) {
                        submitCart();
                    } else {
                        Intent cartIntent = new Intent(CopyBusinessRecommendActivity.this, DCShopCartActivity.class);
                        cartIntent.putExtra("supplieid", supplierId);
                        startActivity(cartIntent);
                    }
                } else {
                    startActivity(new Intent(CopyBusinessRecommendActivity.this, LoginActivity.class));
                }
                break;
            // The order path requires at least one item in the cart; otherwise a toast asks the
            // user to choose goods.
            case R.id.tv_submit_order:
                if (MyApplication.prefs.isLogin()) {
                    if (cartTotal > 0) {
                        if (collectCartChanges() > 0) {
                            pendingOrder = true;
                            submitCart();
                        } else {
                            Intent intent = new Intent(CopyBusinessRecommendActivity.this, DCOrderConfirmActivity.class);
                            intent.putExtra("supplierId", supplierId);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showShortToast(CopyBusinessRecommendActivity.this, "请选择商品");
                    }
                } else {
                    startActivity(new Intent(CopyBusinessRecommendActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Entry point for the adapters; from is the tapped button's location in window coordinates,
     * where a copy of the add icon starts its flight toward the count badge.
     */
    public void startAddAnimation(int[] from) {
        ImageView view = new ImageView(this);
        view.setImageResource(R.mipmap.goods_add_btn);
        playAddAnimation(view, from);
    }

    /**
     * Builds a half-second flight to the count badge from the start point. Example: start (100,
     * 800), badge at (40, 1200) moves the icon -60 in x and +400 in y while it fades to half
     * opacity.
     */
    private Animation createFlyAnimation(int fromX, int fromY) {
        int[] toLoc = new int[2];
        countView.getLocationInWindow(toLoc);
        AnimationSet set = new AnimationSet(false);

        // Linear horizontal motion combined with accelerating vertical motion (next) gives a
        // curved, falling path; the set is built with false so each part keeps its own
        // interpolator.
        Animation translateX = new TranslateAnimation(0, toLoc[0] - fromX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());

        Animation translateY = new TranslateAnimation(0, 0, 0, toLoc[1] - fromY);
        translateY.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alpha = new AlphaAnimation(1, .5f);

        set.addAnimation(translateX);
        set.addAnimation(translateY);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Converts a window position into the container's coordinates for y. Example: container top at
     * window y 200 and target y 800 gives setY(600); x is used unchanged.
     */
    private void placeViewAt(ViewGroup container, View child, int[] loc) {

        int x = loc[0];
        int y = loc[1];

        int[] containerLoc = new int[2];
        container.getLocationInWindow(containerLoc);
        int containerY = containerLoc[1];

        child.setX(x);
        child.setY(y - containerY);
        container.addView(child);
    }

    /**
     * The temporary icon is added to containerLayout, animated, and removed afterwards.
     */
    private void playAddAnimation(final View view, int[] start) {
        placeViewAt(containerLayout, view, start);
        Animation flyAnimation = createFlyAnimation(start[0], start[1]);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Removal is posted 100 ms after the animation ends, not done inside the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.removeView(view);
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(flyAnimation);
    }

    /**
     * Requests the supplier's recommended goods for the stored member id; the results are appended
     * to shopList, menuItems, itemsById and goodsCounts, so callers clear those lists before
     * calling again.
     */
    private void loadData() {
        GsonRequest<ShopRecommendBean> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/dc/recommended/product", RequestMethod.POST, ShopRecommendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<ShopRecommendBean>() {
            @Override
            public void onSucceed(int what, Response<ShopRecommendBean> response) {
                ShopRecommendBean bean = response.get();
                // The success view is shown before the code is checked; the empty and error
                // branches below replace it.
                loadService.showSuccess();
                if ("000000".equals(bean.code)) {
                    shopData = bean.getData();
                    if (shopData != null && shopData.size() > 0) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The badge starts from the server's cart count on the first entry,
                        // showing "99+" above 99 and hidden at 0.
                        if (shopData.get(0).getShoppCarCount()>0){
                            countView.setVisibility(View.VISIBLE);
                            cartTotal = shopData.get(0).getShoppCarCount();
                            if (shopData.get(0).getShoppCarCount()>99){
                                countView.setText("99+");
                            }else {
                                countView.setText(String.valueOf(shopData.get(0).getShoppCarCount()));
                            }
                        }else {
                            countView.setVisibility(View.INVISIBLE);
                        }
                        // 设置所有数据
                        for (ShopRecommendBean.DataEntity dataEntity:shopData){
                            shopList.add(dataEntity);
                            if (dataEntity.getCaiDanList() != null && dataEntity.getCaiDanList().size() > 0) {
                                menuItems.addAll(dataEntity.getCaiDanList());
                            }
                        }
                        // 添加所有商品
                        for (int index = 0; index < menuItems.size(); index++) {
                            menuItems.get(index).setId(index);
                            menuItems.get(index).setCount(menuItems.get(index).getGoodsCarCount());
                            itemsById.add(menuItems.get(index).getId(), menuItems.get(index));
                            goodsCounts.put(index, menuItems.get(index).getGoodsCarCount());
                        }
                    }
                    // New adapters are created on each load so they bind to the freshly filled
                    // lists.
                    if (shopList != null && shopList.size() > 0) {
                        recyclerAdapter = new LeftRecommendAdapter(CopyBusinessRecommendActivity.this, shopList);
                        typeRecyclerView.setAdapter(recyclerAdapter);
                        typeRecyclerView.addItemDecoration(new DividerDecoration(CopyBusinessRecommendActivity.this));
                    }
                    if (menuItems != null && menuItems.size() > 0) {
                        stickyAdapter = new MealRecommendAdapter(menuItems, CopyBusinessRecommendActivity.this,supplierId);
                        itemListView.setAdapter(stickyAdapter);
                    }
                } else if ("1000001".equals(bean.code)){
                    bottomLayout.setVisibility(View.GONE);
                    loadService.showCallback(EmptyCallback.class);
                }else {
                    bottomLayout.setVisibility(View.GONE);
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<ShopRecommendBean> response) {
                // Network failure shows the error view, from which the user can reload.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /**
     * Raises the count by one on the shared item object and mirrors it into goodsCarCount, then
     * refreshes the badge; refreshList decides whether the goods list is redrawn too.
     */
    public void increaseCount(ShopRecommendBean.DataEntity.CaiDanListEntity item, boolean refreshList) {
        ShopRecommendBean.DataEntity.CaiDanListEntity good = itemsById.get(item.getId());
        int count = good.getCount() + 1;
        menuItems.get(item.getId()).setGoodsCarCount(count);
        good.setCount(count);
        refreshCartCount(refreshList);
    }

    /**
     * Counts below 2 drop to 0, so the count never goes negative. Example: count 3 becomes 2;
     * count 1 becomes 0.
     */
    public void decreaseCount(ShopRecommendBean.DataEntity.CaiDanListEntity item, boolean refreshList) {
        ShopRecommendBean.DataEntity.CaiDanListEntity good = itemsById.get(item.getId());
        if (good != null) {
            if (good.getCount() < 2) {
                itemsById.get(item.getId()).setCount(0);
                menuItems.get(item.getId()).setGoodsCarCount(0);
            } else {
                int count = item.getCount() - 1;
                itemsById.get(item.getId()).setCount(count);
                menuItems.get(item.getId()).setGoodsCarCount(count);
                item.setCount(count);
            }
        }
        refreshCartCount(refreshList);
    }

    /**
     * Recomputes cartTotal by summing every item's count, for example 60 + 45 = 105, which shows
     * "99+". The badge hides when the total is 0, and all existing adapters are notified.
     */
    private void refreshCartCount(boolean refreshList) {
        int size = itemsById.size();
        cartTotal = 0;
        for (int index = 0; index < size; index++) {
            ShopRecommendBean.DataEntity.CaiDanListEntity good = itemsById.get(index);
            cartTotal += good.getCount();
        }
        if (cartTotal < 1) {
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setVisibility(View.VISIBLE);
        }
        if (cartTotal>99){
            countView.setText("99+");
        }else {
            countView.setText(String.valueOf(cartTotal));
        }
        if (stickyAdapter != null && refreshList) {
            stickyAdapter.notifyDataSetChanged();
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 when no item is stored at that id.
     */
    public int getCountById(int id) {
        ShopRecommendBean.DataEntity.CaiDanListEntity good = itemsById.get(id);
        return good == null ? 0 : good.getCount();
    }

    /**
     * Returns the category's index in shopList, or 0 when no category has that type id.
     */
    public int getPositionByTypeId(int typeId) {
        for (int index = 0; index < shopList.size(); index++) {
            if (typeId == shopList.get(index).getTypeId()) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Jumps the goods list to the first item whose type id equals the given value, or to the top
     * if none match.
     */
    public void selectType(int position) {
        itemListView.setSelection(findHeaderPosition(position));
    }

    private int findHeaderPosition(int typeId) {
        for (int index = 0; index < menuItems.size(); index++) {
            if (menuItems.get(index).getTypeId() == typeId) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Posts the queued cart changes as a JSON list along with the supplier and member ids;
     * navigation happens only in the success handler.
     */
    private void submitCart() {
        GsonRequest<BaseBean> request =
                new GsonRequest<>("https://b.shop.example/mall-app/app/v1/md/cp/addShoppCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        String bodys = gson.toJson(cartBeans);
        params.put("list", bodys);
        params.put("supplierId", String.valueOf(supplierId));
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean bean = response.get();
                if ("000000".equals(bean.code)) {
                    // Tells other screens that the cart changed, then follows whichever pending
                    // action was set.
                    EventBus.getDefault().post("refresh_business_detail_recommend");
                    // 结束界面
                    if (pendingExit) {
                        finish();
                    }
                    // 提交订单
                    else if (pendingOrder) {
                        Intent intent = new Intent(CopyBusinessRecommendActivity.this, DCOrderConfirmActivity.class);
                        intent.putExtra("supplierId", supplierId);
                        startActivity(intent);
                    } else {
                        Intent cartIntent = new Intent(CopyBusinessRecommendActivity.this, DCShopCartActivity.class);
                        cartIntent.putExtra("supplieid", supplierId);
                        startActivity(cartIntent);
                    }
                    // All lists are cleared before reloading, because loadData only appends and
                    // would otherwise duplicate every item.
                    pendingOrder = false;
                    menuItems.clear();
                    cartBeans.clear();
                    cartBeans.clear();
                    itemsById.clear();
                    shopList.clear();
                    goodsCounts.clear();

                    loadData();
                } else {
                    pendingOrder = false;
                    pendingExit = false;
                    ToastUtil.showShortToast(CopyBusinessRecommendActivity.this, bean.errorMessage);
                }
            }

            // On network failure both flags are cleared so a later plain submit doesn't exit or
            // order unexpectedly.
            @Override
            public void onFailed(int what, Response<BaseBean> response) {
                pendingExit = false;
                pendingOrder = false;
            }
        }, true, true);

    }

    /**
     * For a logged-in user with unsynced changes, back triggers a submit and skips super, so the
     * activity closes only after the submit succeeds.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MyApplication.prefs.isLogin() && keyCode ==
                KeyEvent.KEYCODE_BACK) {
            if (collectCartChanges() > 0) {
                pendingExit = true;
                submitCart();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getCartTotal() {
        return cartTotal;
    }

    /**
     * Returns the count as loaded; SparseIntArray gives 0 for an id it doesn't hold.
     */
    public int getGoodsCount(int id) {
        return goodsCounts.get(id);
    }

    /**
     * Returns the current, possibly edited count.
     */
    public int getItemCount(int id) {
        return itemsById.get(id).getCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新推荐列表
     * @param event
     */
    @Subscribe
    public void refreshList(String event) {
        // Reacts only to "refresh_recommend_list": clears the lists and fetches again.
        if ("refresh_recommend_list".equals(event)) {
            shopList.clear();
            menuItems.clear();
            itemsById.clear();
            goodsCounts.clear();
            loadData();
        }
    }

}
