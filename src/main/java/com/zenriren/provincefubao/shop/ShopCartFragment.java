/*
 * Shows two shopping carts in tabs, a sale cart and a fubao cart. Each is fetched from the server
 * through the host MainActivity's request method and shown as an outer list of suppliers whose
 * rows each hold an inner list of items. Checked flags stored on the loaded model objects are the
 * shared state: every checkbox click writes them, and the total, settlement, delete and collection
 * paths all read them back by walking the supplier lists. The sale cart pages with pageNo and its
 * prices depend on vipState, which checkVipStatus sets before it calls loadShopCart. Sale quantity
 * edits are queued and pushed later as one signed batch, while fubao quantity edits go to the
 * server at once. EventBus string events and the hidden-changed callback trigger reloads, or local
 * removal of checked rows after an order is placed.
 */
package com.zenriren.provincefubao.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoOrderConfirmActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.bean.Business;
import com.zenriren.provincefubao.shop.bean.RUpdataShopCart;
import com.zenriren.provincefubao.shop.bean.WShopCart;
import com.zenriren.provincefubao.shop.bean.WShopCartFubao;
import com.zenriren.provincefubao.shop.order.OrderConfirmActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.AmountView;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */

public class ShopCartFragment extends BaseFragment implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {
    private TextView saleCompleteText;
    private TextView saleEditText;
    private TextView saleDeleteText;
    private TextView saleCollectionText;
    private LinearLayout saleEditBar;
    private CheckBox saleCheckAll;
    private TextView saleTotalText;
    private TextView salePostageText;
    private RecyclerView saleRecyclerView;
    /**
     * Built lazily by refreshSaleAdapter over saleBusinesses. It is set back to null whenever a
     * delete empties or shrinks the cart enough to reload from page 1, so the next successful load
     * creates and attaches a fresh adapter instead of only notifying the old one.
     */
    private CommonAdapter<Business> saleAdapter;
    /**
     * Backing list of the sale adapter. It is only cleared, appended to or filtered in place, so
     * the adapter keeps seeing the same instance. The checked flags on its Business and Commodity
     * objects are the only record of the sale selection.
     */
    private ArrayList<Business> saleBusinesses = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Both come from the same LoadSir: the sale one wraps refreshLayout and the fubao one wraps
     * fubaoRecyclerView. Each starts on the loading callback and leaves it only when a response
     * handler calls showSuccess or switches to the error callback.
     */
    private LoadService saleLoadService, fubaoLoadService;
    private RelativeLayout saleContainer, saleTotalLayout, saleShopContainer;
    private ImageView saleEmptyImage;
    private TextView saleEmptyText, saleSettleText;
    /**
     * Reassigned to the bound business's group every time a sale supplier row binds, so it holds
     * only the group of the row bound last.
     */
    private ArrayList<Business.Commodity> selectedCommodities = new ArrayList<>();
    private DecimalFormat priceFormat;
    private View fubaoDivider, rootView;
    private DecimalFormat priceFormatTwo;
    /**
     * carIds of the checked sale items, filled by collectSaleCarIds. Its toString, such as "[12,
     * 15]", is sent as the carId parameter, and the list is cleared after a successful delete.
     */
    private ArrayList<Integer> selectedCarIds = new ArrayList<>();
    /**
     * Recomputed from zero on every updateSaleTotal call. totalPostage is an int sum, and
     * selectedCount counts checked on-sale rows, not units.
     */
    private double totalPrice = 0;
    private int totalPostage = 0, selectedCount = 0;
    private View shopView;
    /**
     * Both lists are kept across calls by collectCheckedGoodIds, which adds ids that are checked
     * and removes ids found unchecked instead of starting empty. selectedGoodIds is cleared after
     * a successful sale collection request.
     */
    private ArrayList<Integer> selectedSupplierIds = new ArrayList<>();
    private ArrayList<String> selectedGoodIds = new ArrayList<>();
    /**
     * Rebuilt by buildSaleSettlement and passed to the order confirmation screen. It is cleared on
     * the activity result for request code 110 and on the refresh_refresh_shoppingcart event.
     */
    private ArrayList<AddBusiness> saleSettlementList = new ArrayList<>();
    /**
     * Sale quantity edits waiting to be sent, one entry per carId as recordCartChange keeps them.
     * pushCartUpdates sends them when sale edit mode opens, before item details open, and on
     * hidden changes while the sale tab is current. The list is cleared on a success code, or when
     * the cart becomes empty after a delete.
     */
    private ArrayList<RUpdataShopCart> pendingCartUpdates = new ArrayList<>();
    /**
     * pageNo is the page the next loadShopCart call asks for. It moves up by one after each
     * successful non-empty page and is reset to 1 before any full reload, which also makes that
     * load replace the list rather than append to it.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private LinearLayout saleShopLayout, fubaoShopLayout;
    private XTabLayout tabLayout;
    /**
     * Set to 1 while the sale tab is shown and 2 for the fubao tab, one more than the tab
     * position. Hidden changes, events and addToCollection read it to pick which cart to act on.
     */
    private int currentTab = 1;
    private RelativeLayout saleTabContent;
    /**
     * Scratch reference set by removeCheckedAndReload before each isAllCommoditiesChecked call,
     * which reads it instead of taking a parameter.
     */
    private ArrayList<Business.Commodity> currentCommodities;

    private RelativeLayout fubaoShopContainer, fubaoTotalLayout;
    private RecyclerView fubaoRecyclerView;
    private LinearLayout fubaoEditBar;
    private CheckBox fubaoCheckAll;
    private TextView fubaoTotalText, fubaoPostageText, fubaoSettleText, fubaoEditText, fubaoCompleteText, fubaoCollectionText, fubaoDeleteText;
    private ImageView fubaoEmptyImage;
    private TextView fubaoEmptyText;

    private double fubaoTotalPrice = 0;
    /**
     * Same role as the sale totals: reset and refilled by updateFubaoTotal from the checked
     * on-sale fubao rows.
     */
    private int fubaoTotalPostage = 0, fubaoSelectedCount = 0;
    private CommonAdapter<WShopCartFubao.Supplier> fubaoAdapter;
    private ArrayList<WShopCartFubao.Supplier> fubaoSuppliers = new ArrayList<>();
    /**
     * Filled by collectFubaoCheckedCarIds without clearing first, and cleared only after a
     * successful fubao delete. Its toString is sent as the carId parameter.
     */
    private ArrayList<Integer> selectedFubaoCarIds = new ArrayList<>();
    /**
     * Cleared and rebuilt on each fubao collection click from checked rows with status 1, with
     * duplicate goodsNo values skipped.
     */
    private ArrayList<String> selectedFubaoGoodsNos = new ArrayList<>();
    private ArrayList<AddBusiness> fubaoSettlementList = new ArrayList<>();
    /**
     * Stays 0 until the first VIP response arrives. It then becomes 1 when the server reports data
     * 1, and 2 in every other handled outcome. It is passed into loadShopCart, where 1 switches
     * the displayed prices to the coupon price.
     */
    private int vipState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so later onCreateView calls return the same tree and
        // the fields bound in initView keep pointing at live views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_shopcart, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: registerEventBus starts the VIP check, whose callback loads
        // the sale cart and writes into the views bound here.
        initView();
        registerEventBus();
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.iv_shop_return).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_shop).setVisibility(View.GONE);
        // Both formats render two decimals, e.g. 7.5 as "7.50". Sale rows and totals use
        // priceFormatTwo; fubao rows and totals use priceFormat.
        priceFormatTwo = new DecimalFormat("0.00");
        priceFormat = new DecimalFormat("0.00");
        // 特卖商品布局
        saleContainer = (RelativeLayout) rootView.findViewById(R.id.rl_rl_shop);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Over-scroll bounce is off. This fragment is both the refresh and the load-more listener,
        // so a pull in either direction ends in loadShopCart.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        saleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_shop_short);
        saleRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));

        saleEditText = (TextView) rootView.findViewById(R.id.tv_shop_edit);
        saleCompleteText = (TextView) rootView.findViewById(R.id.tv_shop_complete);
        saleEditText.setOnClickListener(this);
        saleCompleteText.setOnClickListener(this);

        saleCheckAll = (CheckBox) rootView.findViewById(R.id.cb_sho_checkall);
        saleCheckAll.setOnClickListener(this);
        saleTotalText = (TextView) rootView.findViewById(R.id.tv_shop_total);
        // The totals bar starts at zero; updateSaleTotal overwrites these texts on the first load
        // or selection change.
        saleTotalText.setText("合计:¥0.00");
        salePostageText = (TextView) rootView.findViewById(R.id.tv_postid);
        salePostageText.setText("含运费(¥0.00)");
        saleSettleText = (TextView) rootView.findViewById(R.id.tv_shop_settlement);
        saleSettleText.setOnClickListener(this);
        saleSettleText.setText("去结算 ( " + selectedCount + " )");

        saleEditBar = (LinearLayout) rootView.findViewById(R.id.ll_shop);
        saleCollectionText = (TextView) rootView.findViewById(R.id.tv_shop_collection);
        saleDeleteText = (TextView) rootView.findViewById(R.id.tv_shop_delete);
        saleCollectionText.setOnClickListener(this);
        saleDeleteText.setOnClickListener(this);

        saleTotalLayout = (RelativeLayout) rootView.findViewById(R.id.Rll_total);

        saleEmptyImage = (ImageView) rootView.findViewById(R.id.iv_null_ninterface);
        saleEmptyText = (TextView) rootView.findViewById(R.id.tv_null_ninterface);
        saleEmptyText.setOnClickListener(this);
        // One LoadSir, with the loading callback as its default, serves both carts.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build();
        // A reload tap on the sale error view shows loading and calls loadShopCart with the
        // current vipState and pageNo, without repeating the VIP check.
        saleLoadService = loadSir.register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                saleLoadService.showCallback(LoadingCallback.class);
                loadShopCart(vipState);
            }
        });
        // 分割线
        shopView = (View) rootView.findViewById(R.id.shop_view);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.xtablayout);

        // Tabs are added only when none exist, because rootView is reused and initView can run
        // again on the same tree. Without the guard, each pass would add two more tabs.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.addTab(tabLayout.newTab().setText("特卖购物车"));
            tabLayout.addTab(tabLayout.newTab().setText("集采购物车"));
        }
        // These hold each cart's header bar; the tab listener toggles them together with the list
        // containers.
        saleShopLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_shop);
        fubaoShopLayout = (LinearLayout) rootView.findViewById(R.id.ll_fubao_shop);

        saleTabContent = (RelativeLayout) rootView.findViewById(R.id.rl_shop_two);
        saleShopContainer = (RelativeLayout) rootView.findViewById(R.id.rl_shop);
        fubaoShopContainer = (RelativeLayout)rootView.findViewById(R.id.rl_fubao_shop);
        fubaoRecyclerView=(RecyclerView)rootView.findViewById(R.id.rv_fubaoshop);
        fubaoRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        fubaoDivider=rootView.findViewById(R.id.view_fubao_shop);
        // Reselecting or leaving a tab does nothing; only a newly selected position triggers a
        // load.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        saleShopLayout.setVisibility(View.VISIBLE);
                        fubaoShopLayout.setVisibility(View.GONE);
                        // Position 0 is the sale tab. pageNo is reset so the load replaces the
                        // list rather than appending a page to it.
                        saleShopContainer.setVisibility(View.VISIBLE);
                        saleTabContent.setVisibility(View.GONE);
                        currentTab = 1;
                        pageNo=1;
                        loadShopCart(vipState);
                        break;

                    case 1:
                        // Position 1 is the fubao tab. It shows saleTabContent while hiding the
                        // sale container, and sets currentTab before the load so that later events
                        // act on the fubao cart. The fubao cart has no paging.
                        saleShopLayout.setVisibility(View.GONE);
                        fubaoShopLayout.setVisibility(View.VISIBLE);
                        saleShopContainer.setVisibility(View.GONE);
                        saleTabContent.setVisibility(View.VISIBLE);
                        currentTab = 2;
                        loadFubaoCart();
                        break;
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        // 集采购物车布局
        fubaoTotalLayout = (RelativeLayout) rootView.findViewById(R.id.Rll_total_fubao);
        fubaoCheckAll=(CheckBox)rootView.findViewById(R.id.cb_shopcheckall_fubao);
        fubaoCheckAll.setOnClickListener(this);
        fubaoTotalText=(TextView) rootView.findViewById(R.id.tv_shop_total_fubao);
        fubaoPostageText = (TextView) rootView.findViewById(R.id.tv_postid_fubao);
        fubaoSettleText = (TextView) rootView.findViewById(R.id.tv_shop_settlement_fubao);
        fubaoSettleText.setOnClickListener(this);
        fubaoTotalText.setText("合计:¥0.00");
        fubaoPostageText.setText("含运费(¥0.00)");
        fubaoSettleText.setText("去结算 ( " + fubaoSelectedCount + " )");

        // The fubao reload listener shows loading and refetches the whole fubao cart.
        fubaoLoadService = loadSir.register(fubaoRecyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                fubaoLoadService.showCallback(LoadingCallback.class);
                loadFubaoCart();
            }
        });

        fubaoEditText = (TextView) rootView.findViewById(R.id.tv_edit);
        fubaoEditText.setOnClickListener(this);
        fubaoCompleteText = (TextView) rootView.findViewById(R.id.tv_complete);
        fubaoCompleteText.setOnClickListener(this);

        fubaoEditBar = (LinearLayout) rootView.findViewById(R.id.ll_shop_fubao);
        fubaoCollectionText = (TextView) rootView.findViewById(R.id.tv_shop_collection_fubao);
        fubaoCollectionText.setOnClickListener(this);
        fubaoDeleteText = (TextView) rootView.findViewById(R.id.tv_shop_delete_fubao);
        fubaoDeleteText.setOnClickListener(this);

        fubaoEmptyImage = (ImageView) rootView.findViewById(R.id.iv_null_ninterface_fubao);
        fubaoEmptyText = (TextView) rootView.findViewById(R.id.tv_null_ninterface_fubao);
        fubaoEmptyText.setOnClickListener(this);
    }
    /**
     * Registration is guarded because the fragment can pass through onActivityCreated more than
     * once, and EventBus rejects a second registration of the same subscriber. The VIP check
     * started afterwards also performs the first sale load.
     */
    private void registerEventBus() {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkVipStatus();
    }

    /**
     * Most outcomes of this request end in loadShopCart, so it doubles as the sale cart loader for
     * the first load and for hidden changes. vipState is set to 2 before parsing and becomes 1
     * only for code "000000" with data 1. With code "000000" and any data other than 0 or 1, no
     * load starts.
     */
    private void checkVipStatus() {
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/isVip", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // A detached fragment has no activity, so the request is dropped. The cast below needs the
        // host to be MainActivity.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                vipState = 2;
                String body = response.get();
                try {
                    JSONObject object = new JSONObject(body);
                    String code = object.getString("code");
                    // Only code "000000" has its data field read; any other code loads at vipState
                    // 2.
                    if (code.equals("000000")) {
                        int data = object.getInt("data");
                        // Data 0 and data 1 both record is_vip_success as true and store is_vip as
                        // false or true. For data 0, the load starts before the prefs are written
                        // and uses vipState 2.
                        if (data == 0) {
                            loadShopCart(vipState);
                            MyApplication.prefs.putBoolean("is_vip_success", true);
                            MyApplication.prefs.putBoolean("is_vip", false);
                        } else if (data == 1) {
                            MyApplication.prefs.putBoolean("is_vip_success", true);
                            MyApplication.prefs.putBoolean("is_vip", true);
                            vipState = 1;
                            loadShopCart(vipState);
                        }
                    } else {
                        loadShopCart(vipState);
                    }
                } catch (JSONException e) {
                    loadShopCart(vipState);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure loads the cart at non-VIP prices.
                vipState = 2;
                loadShopCart(vipState);
            }
        }, true, false);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown to a logged-in user, the current tab is refreshed; the
            // sale tab goes through the VIP check with pageNo reset. A logged-out user gets no
            // reload.
            if(MyApplication.prefs.isLogin()) {
                if (currentTab == 1) {
                    // 刷新购物车
                    pageNo=1;
                    checkVipStatus();
                } else if (currentTab == 2) {
                    loadFubaoCart();
                }
            }
        }
        // This runs on both hide and show while the sale tab is current, so quantity edits made
        // before leaving reach the server.
        if (MyApplication.prefs.isLogin() && currentTab == 1) {
            // 上推购物车变更数据
            if (pendingCartUpdates.size() > 0) {
                pushCartUpdates();
            }
        }
    }

    //加载集采购物车
    private void loadFubaoCart() {
        // The fubao cart is loaded whole, with no paging parameters, and replaces fubaoSuppliers.
        // Any parsed body counts as success without a code check. A non-empty data list shows the
        // list and totals bar, and an empty or null list shows the empty view. No body, or a
        // failed request, shows the error callback.
        final GsonRequest<WShopCartFubao> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/selectFuBaoGoodsCar", RequestMethod.POST, WShopCartFubao.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<WShopCartFubao>() {
            @Override
            public void onSucceed(int what, Response<WShopCartFubao> response) {
                WShopCartFubao fubaoShopCart = response.get();
                if (fubaoShopCart != null) {
                    fubaoLoadService.showSuccess();
                    ArrayList<WShopCartFubao.Supplier> suppliers = fubaoShopCart.getData();
                    // The views toggled here are put back into the normal, non-edit state, so a
                    // reload during edit mode also leaves edit mode.
                    if (suppliers != null && suppliers.size() > 0) {
                        fubaoEditText.setVisibility(View.VISIBLE);
                        fubaoCompleteText.setVisibility(View.GONE);
                        fubaoTotalText.setVisibility(View.VISIBLE);
                        fubaoPostageText.setVisibility(View.VISIBLE);
                        fubaoSettleText.setVisibility(View.VISIBLE);
                        fubaoEditBar.setVisibility(View.GONE);
                        fubaoDivider.setVisibility(View.VISIBLE);
                        fubaoTotalLayout.setVisibility(View.VISIBLE);
                        fubaoEmptyImage.setVisibility(View.GONE);
                        fubaoEmptyText.setVisibility(View.GONE);
                        fubaoShopContainer.setVisibility(View.VISIBLE);
                        // Clearing and refilling the same list keeps the instance fubaoAdapter was
                        // built with, so notifyDataSetChanged sees the new rows.
                        if (fubaoSuppliers.size() > 0) {
                            fubaoSuppliers.clear();
                        }
                        fubaoSuppliers.addAll(suppliers);

                        // The adapter must exist before the check-all reset below, because
                        // applyFubaoCheckAll notifies fubaoAdapter whenever the list is not empty.
                        // The reset then clears every flag and sets the totals back to zero.
                        refreshFubaoAdapter();
                        fubaoCheckAll.setChecked(false);
                        applyFubaoCheckAll();
                    } else {
                        // An empty cart hides the edit button and totals bar; the empty text then
                        // offers a way to the fubao listing.
                        fubaoDivider.setVisibility(View.GONE);
                        fubaoEditText.setVisibility(View.GONE);
                        fubaoTotalLayout.setVisibility(View.GONE);
                        fubaoEmptyImage.setVisibility(View.VISIBLE);
                        fubaoEmptyText.setVisibility(View.VISIBLE);
                        fubaoShopContainer.setVisibility(View.GONE);
                    }
                } else {
                    fubaoTotalLayout.setVisibility(View.GONE);
                    fubaoLoadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WShopCartFubao> response) {
                fubaoTotalLayout.setVisibility(View.GONE);
                fubaoLoadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    //填充集采购物车适配器
    private void refreshFubaoAdapter() {
        // Created once with fubaoSuppliers as its data; later calls only notify it.
        // removeCheckedFubao sets it to null when the list empties, so the next load attaches a
        // new one.
        if (fubaoAdapter == null) {
            fubaoAdapter = new CommonAdapter<WShopCartFubao.Supplier>(getActivity(), R.layout.item_shopcart_title, fubaoSuppliers) {

                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WShopCartFubao.Supplier o, int position) {
                    bindSupplier(holder, o, position);
                }

                // A click listener is used rather than a checked-change listener, so the
                // setChecked call that restores a recycled row's state fires nothing. Only a user
                // click writes the supplier flag and cascades through setSupplierChecked.
                protected void bindSupplier(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WShopCartFubao.Supplier supplier, final int supplierPosition) {
                    TextView tv_shop_title = holder.getView(R.id.tv_shop_title);
                    tv_shop_title.setText(supplier.getSupplierName());
                    final CheckBox cb_shop = holder.getView(R.id.cb_shop);
                    cb_shop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The supplier flag is written before setSupplierChecked reads it back
                            // through isChoosed to copy it onto the items.
                            supplier.setChoosed(((CheckBox) v).isChecked());
                            setSupplierChecked(supplierPosition, ((CheckBox) v).isChecked());
                        }
                    });
                    cb_shop.setChecked(supplier.isChoosed());
                    // Each bind gives the inner list a new layout manager and, when the supplier
                    // has items, a new adapter over that supplier's data list. Nested scrolling is
                    // off so that the outer list does the scrolling.
                    RecyclerView rv_item_shop = holder.getView(R.id.rv_item_shop);
                    rv_item_shop.setNestedScrollingEnabled(false); //禁用滚动
                    rv_item_shop.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                    final ArrayList<WShopCartFubao.Supplier.FuBao> fubaoGroup = supplier.getData();
                    if (fubaoGroup != null && fubaoGroup.size() > 0) {
                        rv_item_shop.setAdapter(new CommonAdapter<WShopCartFubao.Supplier.FuBao>(getActivity(), R.layout.item_shopcart_info_fubao, fubaoGroup) {
                            @Override
                            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WShopCartFubao.Supplier.FuBao o, final int position) {
                                bindFubao(holder, o, position);
                            }

                            /**
                             * 绑定商品数据
                             */
                            protected void bindFubao(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WShopCartFubao.Supplier.FuBao o, final int position) {
                                // A click stores the item flag, recomputes the supplier flag and
                                // the check-all box, then recomputes the fubao totals.
                                final CheckBox cb_info_shop = holder.getView(R.id.cb_info_shop);
                                cb_info_shop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        o.setChoosed(((CheckBox) v).isChecked());
                                        updateSupplierChecked(supplierPosition, ((CheckBox) v).isChecked());
                                        updateFubaoTotal();
                                    }
                                });
                                // Restoring the box after its listener is set fires nothing,
                                // because setChecked does not call click listeners.
                                cb_info_shop.setChecked(o.isChoosed());
                                TextView tv_item_shop_name = holder.getView(R.id.tv_item_shop_name);
                                tv_item_shop_name.setText(o.getGoodsName());
                                TextView tv_shop_configure = holder.getView(R.id.tv_shop_configure);
                                tv_shop_configure.setText(o.getGoodNorms());
                                // The price is formatted before the status branch, so on-sale and
                                // off-sale rows show it the same way apart from the
                                // strike-through.
                                String itemPrice = priceFormat.format(o.getNewPrice());
                                final TextView tv_shop_price = holder.getView(R.id.tv_item_shop_price);
                                final LinearLayout ll_num = holder.getView(R.id.ll_num);
                                final TextView tv_xiajia = holder.getView(R.id.tv_xiajia);
                                // Status 1 is the only state with an image, quantity buttons and a
                                // detail link. Any other status grays the row, strikes through the
                                // price and hides the quantity controls, and a tap on the row
                                // shows a toast asking the user to remove the item.
                                if (1 == o.getGoodsStatus()) {
                                    Glide.with(getActivity()).load(o.getMainPicture()).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getActivity().getResources().getColor(R.color._eeeeee));
                                    holder.getConvertView().setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                    Glide.with(getActivity()).load(o.getMainPicture()).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    tv_shop_price.setText("¥" + itemPrice);
                                    tv_xiajia.setVisibility(View.GONE);
                                    ll_num.setVisibility(View.VISIBLE);
                                    final TextView et_amount = (TextView) holder.getView(R.id.etAmount);
                                    // Shows the model count; the buttons below change the model
                                    // only after the server answers, apart from the minimum clamp.
                                    et_amount.setText(o.getGoodsCount() + "");
                                    View btn_decrease = holder.getView(R.id.btnDecrease);
                                    btn_decrease.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Decrease works only above 1 and never goes under the
                                            // item's initial sales number. With count 5 and
                                            // minimum 5, amount 4 is raised back to 5 with a toast
                                            // and 5 is sent; with count 6, 5 is sent.
                                            if (o.getGoodsCount() > 1) {
                                                int amount = o.getGoodsCount() - 1;
                                                if (amount < o.getInitialSalesNumber()) {
                                                    ToastUtil.showShortToast(mContext, "购买数量不能小于起售数量");
                                                    amount = o.getInitialSalesNumber();
                                                    o.setGoodsCount(o.getInitialSalesNumber());
                                                }
                                                updateFubaoCount(o, et_amount, amount);
                                            }
                                        }
                                    });
                                    View btn_increase = holder.getView(R.id.btnIncrease);
                                    btn_increase.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Increase stops at 100: count 99 sends 100, while
                                            // count 100 only shows the limit toast.
                                            if (o.getGoodsCount() < 100) {
                                                int amount = o.getGoodsCount() + 1;
                                                updateFubaoCount(o, et_amount, amount);
                                            } else {
                                                ToastUtil.showShortToast(getActivity(), "最多只能买100件");
                                            }
                                        }
                                    });
                                    // 点击图片跳转到详情
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), FBGoodsDetailsActivity.class);
                                            intent.putExtra("fbgoods_id", o.getGoodsNo());
                                            intent.putExtra("imgurl", o.getMainPicture());
                                            startActivity(intent);
                                        }
                                    };
                                    holder.getView(R.id.iv_item_shop).setOnClickListener(listener);
                                    holder.getView(R.id.ll_jump_details).setOnClickListener(listener);
                                } else {
                                    Glide.with(getActivity()).load(R.mipmap.shoppping_pic).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getActivity().getResources().getColor(R.color._484848));
                                    holder.getConvertView().setBackgroundColor(getActivity().getResources().getColor(R.color._eeeeee));
                                    tv_shop_price.setText("¥" + itemPrice);
                                    // setFlags replaces the paint's flags with strike-through plus
                                    // anti-alias.
                                    tv_shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    ll_num.setVisibility(View.GONE);
                                    tv_xiajia.setVisibility(View.VISIBLE);
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.showShortToast(getActivity(), "宝贝已下架,请从购物车移除!");
                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            };
            fubaoRecyclerView.setAdapter(fubaoAdapter);
        } else {
            fubaoAdapter.notifyDataSetChanged();
        }
    }

    //集采购物车修改数量
    private void updateFubaoCount(final WShopCartFubao.Supplier.FuBao o, final TextView et_amount, final int amount) {
        // Fubao quantity changes are sent at once, one request per tap, unlike the queued sale
        // edits. The model count changes only on code "000000", and any other code shows the
        // server's error message. Either way the amount field is redrawn from the model and the
        // totals are recomputed, so a rejected change shows the stored count, which the minimum
        // clamp may already have changed. A failed request changes nothing.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/addSumFuBaoGoodsCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", "" + o.getCarId());
        params.put("goodsCount", amount + "");
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean body = response.get();
                // A null body skips both branches, so only the redraw below runs.
                if (body != null && "000000".equals(body.code)) {
                    o.setGoodsCount(amount);
                } else if (body != null) {
                    ToastUtil.showShortToast(getActivity(), body.errorMessage);
                }
                et_amount.setText(o.getGoodsCount() + "");
                updateFubaoTotal();
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, false);
    }

    //集采购物车更新供应商选中状态
    private void updateSupplierChecked(int position, boolean isCbSelected) {
        // The supplier becomes checked only when every item's flag equals the clicked value. With
        // three items, checking the last unchecked one checks the supplier, while any mismatch
        // leaves it unchecked. An empty item list skips the loop, so the supplier takes the
        // clicked value. The check-all box then mirrors whether every supplier is checked.
        WShopCartFubao.Supplier supplier = fubaoSuppliers.get(position);
        ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
        boolean isSelectedSupplier = true;
        for (int i = 0; i < fubaoList.size(); i++) {
            WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(i);
            if (fubao.isChoosed() != isCbSelected) {
                isSelectedSupplier = false;
                break;
            }
        }
        if (isSelectedSupplier) {
            supplier.setChoosed(isCbSelected);
        } else {
            supplier.setChoosed(false);
        }
        if (isAllFubaoSuppliersChecked()) {
            fubaoCheckAll.setChecked(true);
        } else {
            fubaoCheckAll.setChecked(false);
        }
        fubaoAdapter.notifyDataSetChanged();
    }

    //集采购物车设置供应商选中状态
    private void setSupplierChecked(int position, boolean isCbSelected) {
        // Checking a supplier copies its new flag onto all its items, refreshes the list,
        // re-derives check-all and recomputes the totals.
        WShopCartFubao.Supplier supplier = fubaoSuppliers.get(position);
        supplier.setChoosed(isCbSelected);
        ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
        for (int i = 0; i < fubaoList.size(); i++) {
            fubaoList.get(i).setChoosed(supplier.isChoosed());
        }
        fubaoAdapter.notifyDataSetChanged();
        //所有供应商是否全选
        if (isAllFubaoSuppliersChecked()) {
            fubaoCheckAll.setChecked(true);
        } else {
            fubaoCheckAll.setChecked(false);
        }
        updateFubaoTotal();
    }

    //集采购物车所有供应商选中状态
    private boolean isAllFubaoSuppliersChecked() {
        // An empty supplier list returns true, since the loop never runs.
        boolean result = true;
        for (Iterator<WShopCartFubao.Supplier> iterator = fubaoSuppliers.iterator(); iterator.hasNext(); ) {
            WShopCartFubao.Supplier next = iterator.next();
            if (!next.isChoosed()) {
                result = false;
                break;
            }
        }
        return result;
    }

    //集采购物车全选
    private void applyFubaoCheckAll() {
        // Copies the check-all box state onto every supplier and item, then redraws and recomputes
        // totals. With an empty list nothing happens, and the totals text is left as it was.
        if (fubaoSuppliers != null && fubaoSuppliers.size() > 0) {
            for (int i = 0; i < fubaoSuppliers.size(); i++) {
                WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
                supplier.setChoosed(fubaoCheckAll.isChecked());
                ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
                for (int j = 0; j < supplier.getData().size(); j++) {
                    fubaoList.get(j).setChoosed(fubaoCheckAll.isChecked());
                }
            }
            fubaoAdapter.notifyDataSetChanged();
            updateFubaoTotal();
        }
    }

    //集采购物车更新总的金额
    private void updateFubaoTotal() {
        // Only checked rows with status 1 count, and the count is rows, not units. Example: one
        // checked item at 12.5 with count 2 and yunFei 3 gives price 25.0 and postage 6, shown as
        // "合计:¥31.00", "含运费(¥6.00)" and "去结算 ( 1 )".
        fubaoTotalPrice = 0;
        fubaoTotalPostage = 0;
        fubaoSelectedCount = 0;
        for (int i = 0; i < fubaoSuppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
            for (int j = 0; j < fubaoList.size(); j++) {
                WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                if (fubao.getGoodsStatus() == 1) {
                    if (fubao.isChoosed()) {
                        fubaoSelectedCount++;
                        fubaoTotalPrice = fubaoTotalPrice + fubao.getNewPrice() * fubao.getGoodsCount();
                        fubaoTotalPostage = (int) (fubaoTotalPostage + fubao.getYunFei() * fubao.getGoodsCount());
                    }
                }
            }
        }
        String strTotal = priceFormat.format(fubaoTotalPrice + fubaoTotalPostage);
        String strPostMoney = priceFormat.format(fubaoTotalPostage);
        // When the price sum is zero, both texts show zero even if postage was summed; the settle
        // count below still shows the selected rows.
        if (fubaoTotalPrice > 0) {
            fubaoTotalText.setText("合计:¥" + strTotal);
            if (fubaoTotalPostage > 0) {
                fubaoPostageText.setText("含运费(¥" + strPostMoney + ")");
            } else {
                fubaoPostageText.setText("含运费(¥0.00)");
            }
        } else {
            fubaoTotalText.setText("合计:¥0.00");
            fubaoPostageText.setText("含运费(¥0.00)");
        }
        fubaoSettleText.setText("去结算 ( " + fubaoSelectedCount + " )");
    }

    //集采购物车删除
    private void deleteFubaoCart() {
        // The carId parameter is the list's toString, e.g. "[12, 15]". On code "000000" the ids
        // are cleared and the checked rows are removed locally, without a refetch unless the cart
        // empties. Any other result leaves both the list and the ids as they were.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/delFuBaoGoodsCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", "" + selectedFubaoCarIds);
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if (baseBean != null && "000000".equals(baseBean.code)) {
                    selectedFubaoCarIds.clear();
                    removeCheckedFubao();
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    //集采购物车收集要删除的carId列表
    private void collectFubaoCheckedCarIds() {
        // The list is not cleared first. Checked items are added once and unchecked ones removed,
        // so ids of rows no longer in the list keep whatever state earlier calls left them in.
        for (int i = 0; i < fubaoSuppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
            for (int j = 0; j < fubaoList.size(); j++) {
                final WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                if (fubao.isChoosed()) {
                    if (!selectedFubaoCarIds.contains(fubao.getCarId())) {
                        selectedFubaoCarIds.add(fubao.getCarId());
                    }
                } else {
                    if (selectedFubaoCarIds.size() > 0 && selectedFubaoCarIds.contains(fubao.getCarId())) {
                        int indexOfId = selectedFubaoCarIds.indexOf(fubao.getCarId());
                        selectedFubaoCarIds.remove(indexOfId);
                    }
                }
            }
        }
    }

    //集采购物车移除选中的数据
    private void removeCheckedFubao() {
        // A checked supplier whose items are all checked is removed whole; otherwise only its
        // checked items are removed.
        // Afterwards the edit bar closes and every flag is cleared through check-all.
        ArrayList<WShopCartFubao.Supplier> remove1 = new ArrayList<>();
        for (int i = 0; i < fubaoSuppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
            // Checked items are gathered per supplier and removed after the scan, so the item list
            // is not changed while it is being walked.
            ArrayList<WShopCartFubao.Supplier.FuBao> remove2 = new ArrayList<>();
            ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
            boolean allItemsChecked = true;
            for (WShopCartFubao.Supplier.FuBao item : fubaoList) {
                if (!item.isChoosed()) {
                    allItemsChecked = false;
                    break;
                }
            }
            if (supplier.isChoosed() && allItemsChecked) {
                remove1.add(supplier);
            } else {
                for (int j = 0; j < fubaoList.size(); j++) {
                    WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                    if (fubao.isChoosed()) {
                        remove2.add(fubao);
                    }
                }
                //得到不选中的数据
                fubaoList.removeAll(remove2);
            }
        }
        //同时移除两层的数据
        fubaoSuppliers.removeAll(remove1);
        // The bar returns to the non-edit layout after a delete.
        fubaoEditText.setVisibility(View.VISIBLE);
        fubaoCompleteText.setVisibility(View.GONE);
        fubaoTotalText.setVisibility(View.VISIBLE);
        fubaoPostageText.setVisibility(View.VISIBLE);
        fubaoSettleText.setVisibility(View.VISIBLE);
        fubaoEditBar.setVisibility(View.GONE);
        // Resetting check-all and applying it clears the flags of the remaining rows and sets the
        // totals to zero before the list is redrawn.
        fubaoCheckAll.setChecked(false);
        applyFubaoCheckAll();
        // An empty cart drops the adapter and refetches, so the empty view comes from the server's
        // answer.
        if (fubaoSuppliers.size() == 0) {
            fubaoAdapter = null;
            loadFubaoCart();
        } else {
            fubaoAdapter.notifyDataSetChanged();
        }
    }

    //集采购物车获取已选汇总订单数据
    private void buildFubaoSettlement() {
        // The first pass marks a supplier checked when any of its items is checked. This writes
        // back into the model, so a partly selected supplier also shows as checked after the next
        // redraw. The second pass copies the checked items of each checked supplier into
        // AddCommodity objects, grouped under the supplier name. Off-sale rows are copied too; the
        // settle click rejects the list when it finds one.
        fubaoSettlementList.clear();
        for (int i = 0; i < fubaoSuppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
            for (int j = 0; j < fubaoList.size(); j++) {
                WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                if (fubao.isChoosed()) {
                    if (!supplier.isChoosed()) {
                        supplier.setChoosed(true);
                    }
                }
            }
        }
        for (int i = 0; i < fubaoSuppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
            if (supplier.isChoosed()) {
                AddBusiness addBusiness = new AddBusiness();
                addBusiness.setSupplierName(supplier.getSupplierName());
                ArrayList<AddCommodity> addCommodities = new ArrayList<>();
                ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
                for (int j = 0; j < fubaoList.size(); j++) {
                    WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                    if (fubao.isChoosed()) {
                        AddCommodity addCommodity = new AddCommodity();
                        addCommodity.setPictureIcon(fubao.getMainPicture());
                        addCommodity.setGoodsName(fubao.getGoodsName());
                        addCommodity.setGoodsPackage(fubao.getGoodNorms());
                        addCommodity.setCount(fubao.getGoodsCount());
                        addCommodity.setNormsPrice(fubao.getNewPrice());
                        addCommodity.setCarId(fubao.getCarId());
                        addCommodity.setPostId(fubao.getYunFei());
                        addCommodity.setStatus(fubao.getGoodsStatus());
                        addCommodities.add(addCommodity);
                    }
                }
                addBusiness.setGroup(addCommodities);
                fubaoSettlementList.add(addBusiness);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Selection is cleared before the reload, so no checked flags survive on rows that page 1
        // will replace.
        saleCheckAll.setChecked(false);
        applySaleCheckAll();
        pageNo = 1;
        loadShopCart(vipState);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for pageNo, which already points past the last page loaded.
        loadShopCart(vipState);
    }
    //加载特卖购物车
    private void loadShopCart(final int vipState) {
        // The vipState parameter, not the field, decides coupon prices for this response. Paging
        // uses the pageSize and pageNo fields.
        GsonRequest<WShopCart> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/b2cshopping/selectShoppingCarShopByMemberId", RequestMethod.POST, WShopCart.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<WShopCart>() {
            @Override
            public void onSucceed(int what, Response<WShopCart> response) {
                // Both animations are ended, whichever gesture started the load.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                WShopCart saleShopCart = response.get();
                if (saleShopCart != null) {
                    // The load service leaves the loading state for any parsed body; the code then
                    // decides what is shown.
                    saleLoadService.showSuccess();
                    if ("000000".equals(saleShopCart.code)) {
                        WShopCart.ShopCart data = saleShopCart.getData();
                        if (data != null) {
                            ArrayList<Business> businessList = data.getList();
                            if (businessList != null && businessList.size() > 0) {
                                // 会员显示券后价
                                if (vipState == 1) {
                                    for (int i = 0; i < businessList.size(); i++) {
                                        ArrayList<Business.Commodity> commodityList = businessList.get(i).getGroup();
                                        for (int j = 0; j < commodityList.size(); j++) {
                                            Business.Commodity commodity = commodityList.get(j);
                                            commodity.setNormsPrice(commodity.getSupCouponPrice());
                                        }
                                    }
                                }

                                // The existing rows are unchecked before the new page is merged.
                                // The check-all box is therefore false here, and every appended
                                // row below is unchecked as well.
                                saleCheckAll.setChecked(false);
                                applySaleCheckAll();
                                saleEditText.setVisibility(View.VISIBLE);
                                saleCompleteText.setVisibility(View.GONE);
                                saleEditBar.setVisibility(View.GONE);
                                saleTotalText.setVisibility(View.VISIBLE);
                                saleSettleText.setVisibility(View.VISIBLE);
                                salePostageText.setVisibility(View.VISIBLE);
                                saleContainer.setVisibility(View.VISIBLE);
                                saleTotalLayout.setVisibility(View.VISIBLE);
                                saleEditText.setVisibility(View.VISIBLE);
                                shopView.setVisibility(View.VISIBLE);
                                saleCompleteText.setVisibility(View.GONE);
                                saleEmptyImage.setVisibility(View.GONE);
                                saleEmptyText.setVisibility(View.GONE);
                                // Page 1 replaces the list and later pages append to it. pageNo
                                // advances only after a non-empty page: page 1 loads and pageNo
                                // becomes 2, then load-more asks for 2 and leaves 3. A code
                                // "000000" answer with an empty list leaves both pageNo and the
                                // list untouched.
                                if(pageNo==1){
                                    saleBusinesses.clear();
                                }else{
                                    for(int i=0;i<businessList.size();i++){
                                        Business business=businessList.get(i);
                                        business.setChoosed(saleCheckAll.isChecked());
                                        ArrayList<Business.Commodity> commodityList = business.getGroup();
                                        for(int j=0;j<commodityList.size();j++){
                                            Business.Commodity commodity=commodityList.get(j);
                                            commodity.setChoosed(saleCheckAll.isChecked());
                                        }
                                    }
                                }
                                pageNo++;
                                saleBusinesses.addAll(businessList);
                                refreshSaleAdapter();
                            }
                        }

                    } else if ("1000001".equals(saleShopCart.code)) {
                        if(pageNo==1){
                            saleContainer.setVisibility(View.GONE);
                            saleLoadService.showSuccess();
                            saleEditText.setVisibility(View.GONE);
                            saleTotalLayout.setVisibility(View.GONE);
                            shopView.setVisibility(View.GONE);
                            saleEmptyImage.setVisibility(View.VISIBLE);
                            saleEmptyText.setVisibility(View.VISIBLE);
                        }
                    } else if ("1000000".equals(saleShopCart.code)) {
                        saleTotalLayout.setVisibility(View.GONE);
                        shopView.setVisibility(View.GONE);
                        saleLoadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    // With no parsed body, only a page-1 load switches to the error view.
                    if(pageNo==1){
                        saleTotalLayout.setVisibility(View.GONE);
                        shopView.setVisibility(View.GONE);
                        saleLoadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WShopCart> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failed load-more keeps the current rows; only a page-1 failure shows the error
                // view.
                if(pageNo==1){
                    saleTotalLayout.setVisibility(View.GONE);
                    saleLoadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    //填充特卖购物车适配器
    private void refreshSaleAdapter() {
        // Uses the same lazy pattern as the fubao adapter, over saleBusinesses.
        if (saleAdapter == null) {
            saleAdapter = new CommonAdapter<Business>(getActivity(), R.layout.item_shopcart_title, saleBusinesses) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Business business, int position) {
                    bindBusiness(holder, business, position);
                }

                protected void bindBusiness(com.zhy.adapter.recyclerview.base.ViewHolder holder, final Business business, final int businessPosition) {
                    TextView tv_shop_title = holder.getView(R.id.tv_shop_title);
                    tv_shop_title.setText(business.getSupplierName());
                    CheckBox cb_shop = holder.getView(R.id.cb_shop);
                    // Clicking writes the business flag; setBusinessChecked then copies it to
                    // every item and updates check-all and the totals.
                    cb_shop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            business.setChoosed(((CheckBox) v).isChecked());
                            setBusinessChecked(businessPosition, ((CheckBox) v).isChecked());
                        }
                    });
                    cb_shop.setChecked(business.isChoosed());
                    // The field is overwritten with this row's group, and the inner adapter below
                    // is built from it.
                    selectedCommodities = business.getGroup();
                    RecyclerView rv_item_shop = holder.getView(R.id.rv_item_shop);
                    rv_item_shop.setNestedScrollingEnabled(false); //禁用滚动
                    rv_item_shop.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                    if (selectedCommodities != null && selectedCommodities.size() > 0) {
                        rv_item_shop.setAdapter(new CommonAdapter<Business.Commodity>(getActivity(), R.layout.item_shopcart_info, selectedCommodities) {
                            @Override
                            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Business.Commodity commodity, int position) {
                                bindCommodity(holder, commodity, position);
                            }

                            /**
                             * 绑定商品数据
                             */
                            protected void bindCommodity(com.zhy.adapter.recyclerview.base.ViewHolder holder, final Business.Commodity commodity, final int position) {
                                final CheckBox cb_info_shop = holder.getView(R.id.cb_info_shop);
                                // An item click stores the flag, recomputes the business flag and
                                // check-all, then recomputes the sale totals.
                                cb_info_shop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commodity.setChoosed(((CheckBox) v).isChecked());
                                        updateBusinessChecked(businessPosition, ((CheckBox) v).isChecked());
                                        updateSaleTotal();
                                    }
                                });
                                cb_info_shop.setChecked(commodity.isChoosed());
                                TextView tv_item_shop_name = holder.getView(R.id.tv_item_shop_name);
                                tv_item_shop_name.setText(commodity.getGoodsName());
                                TextView tv_shop_configure = holder.getView(R.id.tv_shop_configure);
                                tv_shop_configure.setText(commodity.getGoodsPackage());
                                // Under vipState 1 this is already the coupon price written during
                                // loading.
                                String itemPrice = priceFormatTwo.format(commodity.getNormsPrice());
                                final TextView tv_shop_price = holder.getView(R.id.tv_item_shop_price);
                                final AmountView amountView = holder.getView(R.id.am_item_shop);
                                final TextView tv_xiajia = holder.getView(R.id.tv_xiajia);
                                // Status 1 rows get the image, quantity control and detail link;
                                // any other status is grayed with a struck-through price and a
                                // removal toast on tap.
                                if (1 == commodity.getStatus()) {
                                    Glide.with(getActivity()).load(commodity.getPictureIcon()).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getActivity().getResources().getColor(R.color._eeeeee));
                                    holder.getConvertView().setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                    Glide.with(getActivity()).load(commodity.getPictureIcon()).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    tv_shop_price.setText("¥" + itemPrice);
                                    tv_xiajia.setVisibility(View.GONE);
                                    amountView.setVisibility(View.VISIBLE);
                                    // 100 is passed as the storage limit.
                                    amountView.setGoods_storage(100);
                                    amountView.setAmount(commodity.getCount() + "");
                                    amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                                        @Override
                                        public void onAmountChanged(View view, int amount) {
                                            // Each change updates the model count and the totals
                                            // locally, and queues the carId and new count instead
                                            // of calling the server. The toast appears when the
                                            // amount reaches exactly 100.
                                            if(amount==100){
                                                ToastUtil.showShortToast(getActivity(),"最多只能买100件");
                                            }
                                            commodity.setCount(amount);
                                            updateSaleTotal();
                                            recordCartChange(commodity.getCarId(), amount);
                                        }
                                    });
                                    // 点击图片跳转到详情
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Queued edits are pushed before leaving for the
                                            // detail screen. The "refresh_sale_details_finish"
                                            // string is posted on EventBus before the detail
                                            // screen starts, with the goodId and picture as
                                            // extras.
                                            if (pendingCartUpdates.size() > 0) {
                                                pushCartUpdates();
                                            }
                                            EventBus.getDefault().post("refresh_sale_details_finish");
                                            Intent intent = new Intent(getActivity(), SaleCommodityDetailsActivity.class);
                                            intent.putExtra("sale_goods_id", commodity.getGoodId());
                                            intent.putExtra("imgurl", commodity.getPictureIcon());
                                            startActivity(intent);
                                        }
                                    };
                                    holder.getView(R.id.iv_item_shop).setOnClickListener(listener);
                                    holder.getView(R.id.ll_jump_details).setOnClickListener(listener);
                                } else {
                                    Glide.with(getActivity()).load(R.mipmap.shoppping_pic).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getActivity().getResources().getColor(R.color._484848));
                                    holder.getConvertView().setBackgroundColor(getActivity().getResources().getColor(R.color._eeeeee));
                                    tv_shop_price.setText("¥" + itemPrice);
                                    tv_shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    amountView.setVisibility(View.GONE);
                                    tv_xiajia.setVisibility(View.VISIBLE);
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.showShortToast(getActivity(), "宝贝已下架,请从购物车移除!");
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            };
            saleRecyclerView.setAdapter(saleAdapter);
        } else {
            saleAdapter.notifyDataSetChanged();
        }
    }

    //特卖购物车更新供应商选中状态
    private void updateBusinessChecked(int position, boolean isCbSelected) {
        // The sale counterpart of updateSupplierChecked: a business is checked only when every
        // item's flag equals the clicked value. For example, checking the second of two items
        // while the first is already checked marks the business. Check-all then follows whether
        // every business is checked.
        Business business = saleBusinesses.get(position);
        ArrayList<Business.Commodity> commodityList = business.getGroup();
        boolean isSelectedSupplier = true;
        for (int i = 0; i < commodityList.size(); i++) {
            Business.Commodity commodity = commodityList.get(i);
            if (commodity.isChoosed() != isCbSelected) {
                isSelectedSupplier = false;
                break;
            }
        }
        if (isSelectedSupplier) {
            business.setChoosed(isCbSelected);
        } else {
            business.setChoosed(false);
        }
        if (isAllBusinessesChecked()) {
            saleCheckAll.setChecked(true);
        } else {
            saleCheckAll.setChecked(false);
        }
        saleAdapter.notifyDataSetChanged();
    }

    //特卖购物车设置供应商选中状态
    private void setBusinessChecked(int position, boolean isCbSelected) {
        // Cascades a business flag onto all of its items, then updates the list, check-all and the
        // totals.
        Business business = saleBusinesses.get(position);
        business.setChoosed(isCbSelected);
        ArrayList<Business.Commodity> commodityList = business.getGroup();
        for (int i = 0; i < commodityList.size(); i++) {
            commodityList.get(i).setChoosed(business.isChoosed());
        }
        saleAdapter.notifyDataSetChanged();
        if (isAllBusinessesChecked()) {
            saleCheckAll.setChecked(true);
        } else {
            saleCheckAll.setChecked(false);
        }
        updateSaleTotal();
    }

    //特卖购物车所有供应商选中状态
    private boolean isAllBusinessesChecked() {
        // Returns true for an empty list, because the loop never runs.
        boolean result = true;
        for (Iterator<Business> iterator = saleBusinesses.iterator(); iterator.hasNext(); ) {
            Business next = iterator.next();
            if (!next.isChoosed()) {
                result = false;
                break;
            }
        }
        return result;
    }

    //特卖购物车更新总的金额
    private void updateSaleTotal() {
        // Only checked items with status 1 add to the sums, and selectedCount counts rows.
        // Example: one checked item at 10.00 with count 2 and postage 3 gives price 20.0 and
        // postage 6, shown as "合计:¥26.00", "含运费(¥6.00)" and "去结算 ( 1 )".
        totalPrice = 0;
        totalPostage = 0;
        selectedCount = 0;
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            ArrayList<Business.Commodity> commodityList = business.getGroup();
            for (int j = 0; j < commodityList.size(); j++) {
                Business.Commodity commodity = commodityList.get(j);
                if (1 == commodity.getStatus()) {
                    if (commodity.isChoosed()) {
                        selectedCount++;
                        totalPrice = totalPrice + commodity.getNormsPrice() * commodity.getCount();
                        totalPostage = totalPostage + commodity.getPostId() * commodity.getCount();
                    }
                }
            }
        }
        String strTotal = priceFormatTwo.format(totalPrice + totalPostage);
        String strPostMoney = priceFormatTwo.format(totalPostage);
        // Unlike the fubao total, the total text is formatted even at zero, and zero postage uses
        // the spaced "含运费(¥ 0.00 )".
        saleTotalText.setText("合计:¥" + strTotal);
        if (totalPostage > 0) {
            salePostageText.setText("含运费(¥" + strPostMoney + ")");
        } else {
            salePostageText.setText("含运费(¥ 0.00 )");
        }
        saleSettleText.setText("去结算 ( " + selectedCount + " )");

    }

    //特卖购物车全选
    private void applySaleCheckAll() {
        // The adapter null check matters because onRefresh can run this before the first adapter
        // exists. An empty list leaves flags and totals as they were.
        if (saleBusinesses != null && saleBusinesses.size() > 0) {
            for (int i = 0; i < saleBusinesses.size(); i++) {
                Business business = saleBusinesses.get(i);
                business.setChoosed(saleCheckAll.isChecked());
                ArrayList<Business.Commodity> saleCommodities = business.getGroup();
                for (int j = 0; j < saleCommodities.size(); j++) {
                    Business.Commodity commodity = saleCommodities.get(j);
                    commodity.setChoosed(saleCheckAll.isChecked());
                }
            }
            if (saleAdapter != null) {
                saleAdapter.notifyDataSetChanged();
            }
            updateSaleTotal();
        }
    }
    @Override
    public void onClick(View v) {
        // The check-all boxes have already toggled when this runs, so applying them spreads the
        // new state to every row.
        switch (v.getId()) {
            // Entering edit mode swaps the totals and settle button for the delete and collect
            // bar. It clears every selection so edit mode starts empty, and pushes queued quantity
            // edits.
            case R.id.tv_shop_edit:
                //编辑
                saleEditText.setVisibility(View.GONE);
                saleCompleteText.setVisibility(View.VISIBLE);
                saleTotalText.setVisibility(View.GONE);
                saleSettleText.setVisibility(View.GONE);
                salePostageText.setVisibility(View.GONE);
                saleEditBar.setVisibility(View.VISIBLE);
                saleCheckAll.setChecked(false);
                applySaleCheckAll();
                // 上推购物车变更数据
                if (pendingCartUpdates.size() > 0) {
                    pushCartUpdates();
                }
                break;
            // Leaving edit mode restores the totals bar and clears the selection again.
            case R.id.tv_shop_complete:
                //完成
                saleEditText.setVisibility(View.VISIBLE);
                saleCompleteText.setVisibility(View.GONE);
                saleEditBar.setVisibility(View.GONE);
                saleTotalText.setVisibility(View.VISIBLE);
                saleSettleText.setVisibility(View.VISIBLE);
                salePostageText.setVisibility(View.VISIBLE);
                saleCheckAll.setChecked(false);
                applySaleCheckAll();
                break;
            case R.id.cb_sho_checkall:
                //全选
                applySaleCheckAll();
                break;
            case R.id.tv_shop_settlement:
                //结算
                buildSaleSettlement();
                // Checkout needs at least one selected item and no selected item with a status
                // other than 1; the scan stops at the first such item. A valid list goes to the
                // order confirmation screen with request code 110, and onActivityResult clears the
                // list when that code comes back.
                if (saleSettlementList.size() > 0) {
                    //判断是否有已经下架的商品已经选择
                    int hasNoCommodity = 0;
                    for (int i = 0; i < saleSettlementList.size(); i++) {
                        AddBusiness settlement = saleSettlementList.get(i);
                        ArrayList<AddCommodity> commodityList = settlement.getGroup();
                        for (int j = 0; j < commodityList.size(); j++) {
                            AddCommodity commodity = commodityList.get(j);
                            if (1 != commodity.getStatus()) {
                                hasNoCommodity++;
                                break;
                            }
                        }
                        if (hasNoCommodity > 0) {
                            break;
                        }
                    }
                    if (hasNoCommodity == 0) {
                        Intent intent1 = new Intent(getActivity(), OrderConfirmActivity.class);
                        intent1.setAction("entry_from_shop_cart");
                        intent1.putExtra("SETTLEMENT_LIST", saleSettlementList);
                        startActivityForResult(intent1, 110);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "您选择的宝贝有已下架的,请删除后再结算!");
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝!");
                }
                break;
            case R.id.tv_shop_delete:
                //删除
                collectSaleCarIds();
                // The confirmation text names the count: three ids give "确定要删除这 3 件商品吗?". Deletion
                // starts only when the positive button is pressed.
                if (selectedCarIds.size() > 0) {
                    String message = selectedCarIds.size() == 1 ? "确定要删除该商品吗?" : "确定要删除这 " + selectedCarIds.size() + " 件商品吗?";
                    DialogUtils.createDialog(getActivity(), message, "", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSaleCart();
                        }
                    }, null).show();
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝哦!");
                }
                break;
             case R.id.tv_null_ninterface:
                // The empty-view text opens the sale listing screen.
                ActivityUtils.startActivity(getActivity(), SaleActivity.class, false);
                 break;
            case R.id.tv_shop_collection:
                //收藏
                collectCheckedGoodIds();
                // Only checked items with status 1 are collected. addToCollection picks the list
                // by currentTab, which is 1 on this tab.
                if (selectedGoodIds.size() > 0) {
                    addToCollection();
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝哦!");
                }
                break;
            // 以下是集采购物车的点击事件
            case R.id.tv_edit:
                //编辑
                fubaoEditText.setVisibility(View.GONE);
                // Fubao edit mode mirrors the sale one but has nothing queued to push, because
                // fubao quantity changes were already sent.
                fubaoCompleteText.setVisibility(View.VISIBLE);
                fubaoTotalText.setVisibility(View.GONE);
                fubaoPostageText.setVisibility(View.GONE);
                fubaoSettleText.setVisibility(View.GONE);
                fubaoEditBar.setVisibility(View.VISIBLE);
                fubaoCheckAll.setChecked(false);
                applyFubaoCheckAll();
                break;
            case R.id.tv_complete:
                //完成
                fubaoEditText.setVisibility(View.VISIBLE);
                fubaoCompleteText.setVisibility(View.GONE);
                fubaoTotalText.setVisibility(View.VISIBLE);
                fubaoPostageText.setVisibility(View.VISIBLE);
                fubaoSettleText.setVisibility(View.VISIBLE);
                fubaoEditBar.setVisibility(View.GONE);
                fubaoCheckAll.setChecked(false);
                applyFubaoCheckAll();
                break;
            case R.id.cb_shopcheckall_fubao:
                //全选
                applyFubaoCheckAll();
                break;
            case R.id.tv_shop_settlement_fubao:
                //结算
                buildFubaoSettlement();
                // Applies the same checkout rules as the sale cart, sending the fubao list to its
                // own confirmation screen under the same request code 110.
                if (fubaoSettlementList.size() > 0) {
                    //判断是否有已经下架的商品已经选择
                    int hasNoCommodity = 0;
                    for (int i = 0; i < fubaoSettlementList.size(); i++) {
                        AddBusiness settlement = fubaoSettlementList.get(i);
                        ArrayList<AddCommodity> commodityList = settlement.getGroup();
                        for (int j = 0; j < commodityList.size(); j++) {
                            AddCommodity commodity = commodityList.get(j);
                            if (1 != commodity.getStatus()) {
                                hasNoCommodity++;
                                break;
                            }
                        }
                        if (hasNoCommodity > 0) {
                            break;
                        }
                    }
                    if (hasNoCommodity == 0) {
                        Intent intent1 = new Intent(getActivity(), FubaoOrderConfirmActivity.class);
                        intent1.setAction("entry_from_shop_cart");
                        intent1.putExtra("SETTLEMENT_LIST", fubaoSettlementList);
                        startActivityForResult(intent1, 110);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "您选择的宝贝有已下架的,请删除后再结算!");
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝!");
                }
                break;
            case R.id.tv_shop_collection_fubao:
                //收藏

                selectedFubaoGoodsNos.clear();
                // The goodsNo list is rebuilt from scratch here, unlike the sale ids. It keeps
                // only checked rows with status 1 and skips duplicates.
                for (int i = 0; i < fubaoSuppliers.size(); i++) {
                    WShopCartFubao.Supplier supplier = fubaoSuppliers.get(i);
                    ArrayList<WShopCartFubao.Supplier.FuBao> fubaoList = supplier.getData();
                    for (int j = 0; j < fubaoList.size(); j++) {
                        final WShopCartFubao.Supplier.FuBao fubao = fubaoList.get(j);
                        if (fubao.isChoosed() && fubao.getGoodsStatus() == 1) {
                            if (!selectedFubaoGoodsNos.contains(fubao.getGoodsNo())) {
                                selectedFubaoGoodsNos.add(fubao.getGoodsNo());
                            }
                        }
                    }
                }
                if (selectedFubaoGoodsNos.size() > 0) {
                    addToCollection();
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝哦!");
                }
                break;
            case R.id.tv_shop_delete_fubao:
                //删除
                collectFubaoCheckedCarIds();
                // Follows the same confirmation flow as the sale delete, calling deleteFubaoCart
                // on the positive button.
                if (selectedFubaoCarIds.size() > 0) {
                    String message = selectedFubaoCarIds.size() == 1 ? "确定要删除该商品吗?" : "确定要删除这 " + selectedFubaoCarIds.size() + " 件商品吗?";
                    DialogUtils.createDialog(getActivity(), message, "", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteFubaoCart();
                        }
                    }, null).show();
                } else {
                    ToastUtil.showShortToast(getActivity(), "您还没有选择宝贝哦!");
                }
                break;
            case R.id.tv_null_ninterface_fubao:
                // The empty fubao view opens the fubao listing.
                ActivityUtils.startActivity(getActivity(), FubaoActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checkout paths start with request code 110, and this check clears the sale
        // settlement list when that code returns.
        if (110 == requestCode) {
            saleSettlementList.clear();
        } else if (110 == requestCode) {
            fubaoSettlementList.clear();
        }

    }

    //添加到收藏
    private void addToCollection() {
        // goodsIds is the toString of the list chosen by currentTab, e.g. "[101, 102]". On code
        // "000000" that list is cleared and a toast points to the collection page. Selection flags
        // stay set, and a failure changes nothing.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/add/all/addCollect", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        if (currentTab == 1) {
            params.put("goodsIds", "" + selectedGoodIds);
        } else if (currentTab == 2) {
            params.put("goodsIds", "" + selectedFubaoGoodsNos);
        }
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<BaseBean>() {

            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if (baseBean != null && "000000".equals(baseBean.code)) {
                    if (currentTab == 1) {
                        selectedGoodIds.clear();
                    } else if (currentTab == 2) {
                        selectedFubaoGoodsNos.clear();
                    }
                    ToastUtil.showShortToast(getActivity(), "宝贝收藏成功,可以在我的 - 我的收藏中查看!");
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, false);
    }

    /**
     * Builds the sale checkout list in the same way as buildFubaoSettlement. The first pass marks
     * any business with a checked item as checked in the model. The second copies the checked
     * items, including normsId, into AddCommodity groups per business.
     */
    private void buildSaleSettlement() {
        saleSettlementList.clear();
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            ArrayList<Business.Commodity> commodityList = business.getGroup();
            for (int j = 0; j < commodityList.size(); j++) {
                Business.Commodity commodity = commodityList.get(j);
                if (commodity.isChoosed()) {
                    if (!business.isChoosed()) {
                        business.setChoosed(true);
                    }
                }
            }
        }
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            if (business.isChoosed()) {
                AddBusiness addBusiness = new AddBusiness();
                addBusiness.setSupplierName(business.getSupplierName());
                ArrayList<AddCommodity> addCommodities = new ArrayList<>();
                ArrayList<Business.Commodity> commodityList = business.getGroup();
                for (int j = 0; j < commodityList.size(); j++) {
                    Business.Commodity commodity = commodityList.get(j);
                    if (commodity.isChoosed()) {
                        AddCommodity addCommodity = new AddCommodity();
                        addCommodity.setPictureIcon(commodity.getPictureIcon());
                        addCommodity.setGoodsName(commodity.getGoodsName());
                        addCommodity.setGoodsPackage(commodity.getGoodsPackage());
                        addCommodity.setNormsPrice(commodity.getNormsPrice());
                        addCommodity.setCount(commodity.getCount());
                        addCommodity.setNormsId(commodity.getNormsId());
                        addCommodity.setCarId(commodity.getCarId());
                        addCommodity.setPostId(commodity.getPostId());
                        addCommodity.setStatus(commodity.getStatus());
                        addCommodities.add(addCommodity);
                    }
                }
                addBusiness.setGroup(addCommodities);
                saleSettlementList.add(addBusiness);
            }
        }
    }

    //收集选中的供应商id和商品id
    private void collectCheckedGoodIds() {
        // Sale supplier ids are tracked alongside goods ids. Neither list is cleared first, so an
        // id is added when checked and removed when found unchecked. Only checked items with
        // status 1 count as goods.
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            if (business.isChoosed()) {
                if (!selectedSupplierIds.contains(business.getSupplierId())) {
                    selectedSupplierIds.add(business.getSupplierId());
                }
            } else {
                if (selectedSupplierIds.size() > 0 && selectedSupplierIds.contains(business.getSupplierId())) {
                    int indexOfId = selectedSupplierIds.indexOf(business.getSupplierId());
                    selectedSupplierIds.remove(indexOfId);
                }
            }
            ArrayList<Business.Commodity> commodityList = business.getGroup();
            for (int j = 0; j < commodityList.size(); j++) {
                final Business.Commodity commodity = commodityList.get(j);
                if (commodity.isChoosed() && 1 == commodity.getStatus()) {
                    if (!selectedGoodIds.contains(commodity.getGoodId())) {
                        selectedGoodIds.add(commodity.getGoodId());
                    }
                } else {
                    if (selectedGoodIds.size() > 0 && selectedGoodIds.contains(commodity.getGoodId())) {
                        int indexOfId = selectedGoodIds.indexOf(commodity.getGoodId());
                        selectedGoodIds.remove(indexOfId);
                    }
                }
            }
        }
    }

    //特卖购物车删除
    private void deleteSaleCart() {
        // Sends all collected carIds in one request as the list's toString. On code "000000" the
        // ids are cleared and the checked rows are removed from the local list; any other result
        // changes nothing.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/b2cshopping/delallshopping", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", "" + selectedCarIds);
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if (baseBean != null && "000000".equals(baseBean.code)) {
                    selectedCarIds.clear();
                    removeCheckedBusinesses();
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    //收集要删除的carId列表
    private void collectSaleCarIds() {
        // Because the list is cleared first, the removal branch below only undoes ids added
        // earlier in the same pass. That happens when two loaded rows share a carId and the later
        // one is unchecked.
        selectedCarIds.clear();
        for (int i = 0; i < saleBusinesses.size(); i++) {
            ArrayList<Business.Commodity> commodityList = saleBusinesses.get(i).getGroup();
            for (int j = 0; j < commodityList.size(); j++) {
                Business.Commodity commodity = commodityList.get(j);
                if (commodity.isChoosed()) {
                    // The list is rebuilt from the loaded rows on each call. Each carId appears
                    // once.
                    if (!selectedCarIds.contains(commodity.getCarId())) {
                        selectedCarIds.add(commodity.getCarId());
                    }
                } else {
                    if (selectedCarIds.size() > 0 && selectedCarIds.contains(commodity.getCarId())) {
                        int indexOfId = selectedCarIds.indexOf(commodity.getCarId());
                        selectedCarIds.remove(indexOfId);
                    }
                }
            }
        }
    }

    //移除选中的数据
    private void removeCheckedBusinesses() {
        // A checked business is removed with all its items; in an unchecked business only the
        // checked items are removed. Totals are then recomputed from what remains.
        ArrayList<Business> remove1 = new ArrayList<>();
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            ArrayList<Business.Commodity> remove2 = new ArrayList<>();
            ArrayList<Business.Commodity> commodityList = business.getGroup();
            if (business.isChoosed()) {
                remove1.add(business);
            } else {
                for (int j = 0; j < commodityList.size(); j++) {
                    Business.Commodity commodity = commodityList.get(j);
                    if (commodity.isChoosed()) {
                        remove2.add(commodity);
                    }
                }
                //得到不选中的数据
                commodityList.removeAll(remove2);
            }
        }
        //同时移除两层的数据
        saleBusinesses.removeAll(remove1);
        saleTotalText.setVisibility(View.VISIBLE);
        saleSettleText.setVisibility(View.VISIBLE);
        salePostageText.setVisibility(View.VISIBLE);
        saleEditBar.setVisibility(View.GONE);
        saleCompleteText.setVisibility(View.GONE);
        saleEditText.setVisibility(View.VISIBLE);
        saleCheckAll.setChecked(false);
        updateSaleTotal();
        // After deletion, the list is reloaded from page 1 with a new adapter when it is empty, or
        // when fewer than 4 businesses remain holding 6 items or fewer in total; otherwise the
        // adapter is only notified. For example, 2 businesses with 3 and 2 items hold 5, so the
        // cart reloads, while 4 businesses are redrawn in place. An empty cart also drops queued
        // quantity edits.
        if (saleBusinesses.size() == 0) {
            // 清空购物车变更数据
            if (pendingCartUpdates.size() > 0) {
                pendingCartUpdates.clear();
            }
            pageNo=1;
            saleAdapter = null;
            loadShopCart(vipState);
        } else {
            if (saleBusinesses.size() >= 4) {
                saleAdapter.notifyDataSetChanged();
            } else {
                int totalCount = 0;
                for (int i = 0; i < saleBusinesses.size(); i++) {
                    totalCount = totalCount + saleBusinesses.get(i).getGroup().size();
                }
                if (totalCount > 6) {
                    saleAdapter.notifyDataSetChanged();
                } else {
                        pageNo=1;
                    saleAdapter = null;
                    loadShopCart(vipState);
                }
            }
        }
    }

    /**
     * Handles three string events. "refresh_refresh_shoppingcart" clears the sale checkout list
     * and removes the checked sale rows. "refresh_shorcar" reloads the current tab for a logged-in
     * user. "refresh_fubaoshopcart" removes the checked fubao rows and then clears the fubao
     * checkout list. Other strings are ignored.
     */
    @Subscribe
    public void refreshShop(String action) {
        if ("refresh_refresh_shoppingcart".equals(action)) {
            //清空结算列表
            saleSettlementList.clear();
            removeCheckedAndReload();
        } else if ("refresh_shorcar".equals(action)) {
            if(MyApplication.prefs.isLogin()){
                if (currentTab == 1) {
                    // 刷新购物车
                        pageNo=1;
                    loadShopCart(vipState);
                } else if (currentTab == 2) {
                    loadFubaoCart();
                }
            }

        }else if ("refresh_fubaoshopcart".equals(action)) {
            // 移除选中的数据
            removeCheckedFubao();
            fubaoSettlementList.clear();
        }
    }

    //移除选中的数据
    private void removeCheckedAndReload() {
        // Every business flag is cleared first, and a business is removed only when all its items
        // are checked, because buildSaleSettlement may have set a business flag from a single
        // checked item. Businesses with a null or empty group are kept. The reload decision
        // afterwards follows the same thresholds as removeCheckedBusinesses.
        ArrayList<Business> remove1 = new ArrayList<>();
        for (int i = 0; i < saleBusinesses.size(); i++) {
            Business business = saleBusinesses.get(i);
            business.setChoosed(false);
            ArrayList<Business.Commodity> remove2 = new ArrayList<>();
            currentCommodities = business.getGroup();
            if (currentCommodities != null && currentCommodities.size() > 0){
                if (isAllCommoditiesChecked()) {
                    remove1.add(business);
                } else {
                    for (int j = 0; j < currentCommodities.size(); j++) {
                        Business.Commodity commodity = currentCommodities.get(j);
                        if (commodity.isChoosed()) {
                            remove2.add(commodity);
                        }
                    }
                    //得到不选中的数据
                    currentCommodities.removeAll(remove2);
                }
            }
        }
        //同时移除两层的数据
        this.saleBusinesses.removeAll(remove1);
        saleTotalText.setVisibility(View.VISIBLE);
        saleSettleText.setVisibility(View.VISIBLE);
        salePostageText.setVisibility(View.VISIBLE);
        saleEditBar.setVisibility(View.GONE);
        saleCompleteText.setVisibility(View.GONE);
        saleEditText.setVisibility(View.VISIBLE);
        saleCheckAll.setChecked(false);
        updateSaleTotal();
        if (saleBusinesses.size() == 0) {
            // 清空购物车变更数据
            if (pendingCartUpdates.size() > 0) {
                pendingCartUpdates.clear();
            }
                pageNo=1;
            saleAdapter = null;
            loadShopCart(vipState);
        } else {
            if (saleBusinesses.size() >= 4) {
                saleAdapter.notifyDataSetChanged();
            } else {
                int totalCount = 0;
                for (int i = 0; i < saleBusinesses.size(); i++) {
                    totalCount = totalCount + saleBusinesses.get(i).getGroup().size();
                }
                if (totalCount > 6) {
                    saleAdapter.notifyDataSetChanged();
                } else {
                    pageNo=1;
                    saleAdapter = null;
                    loadShopCart(vipState);
                }
            }
        }
    }

    /**
     * Reads currentCommodities, so it must be called only after that field is set; an empty list
     * gives true.
     */
    private boolean isAllCommoditiesChecked() {
        boolean result = true;
        for (Iterator<Business.Commodity> iterator = currentCommodities.iterator(); iterator.hasNext(); ) {
            Business.Commodity next = iterator.next();
            if (!next.isChoosed()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in registerEventBus, so a destroyed fragment receives no
        // more events.
        super.onDestroy();
        // 解绑EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 上推更新购物车数据
     */
    private void pushCartUpdates() {
        // Only entry 0 of the queue receives a timestamp t and a signature computed by CryptoUtil
        // from its count, carId and t. The whole queue is then serialized by Gson as the JSON
        // body.
        for (int i = 0; i < pendingCartUpdates.size(); i++) {
            if (i == 0) {
                HashMap<String, String> map = new HashMap<>();
                RUpdataShopCart cartChange = pendingCartUpdates.get(0);
                map.put("count", "" + cartChange.getCount());
                map.put("carId", "" + cartChange.getCarId());
                map.put("t", "" + System.currentTimeMillis());
                String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(map));
                cartChange.setT(map.get("t"));
                cartChange.setSign(sign);
            }
        }
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/updata/shoppingcar", RequestMethod.POST);
        String strList = new Gson().toJson(pendingCartUpdates);
        request.setDefineRequestBodyForJson(strList);
        Logger.e(strList);
        // With no activity, the request is skipped and the queue is kept.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject object = new JSONObject(body);
                    // The queue is cleared only on code "000000". Any other code, a parse error or
                    // a failed request leaves the edits queued for the next push.
                    if ("000000".equals(object.getString("code"))) {
                        Logger.e("更新成功");
                        pendingCartUpdates.clear();
                    } else {
                        Logger.e("更新失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, false);
    }

    /**
     * Keeps one queue entry per carId, holding the latest count: a matching older entry is removed
     * and the new one appended at the end. For example, a queue holding carId 7 with count 2
     * becomes carId 7 with count 3 after that change, while a change on carId 9 appends a second
     * entry.
     */
    private void recordCartChange(int carId, int count) {
        RUpdataShopCart cartChange = new RUpdataShopCart();
        if (pendingCartUpdates.size() == 0) {
            cartChange.setCarId(carId);
            cartChange.setCount(count);
        } else {
            for (int j = 0; j < pendingCartUpdates.size(); j++) {
                RUpdataShopCart cartChange2 = pendingCartUpdates.get(j);
                if (cartChange2.getCarId() == carId) {
                    pendingCartUpdates.remove(cartChange2);
                    cartChange.setCarId(carId);
                    cartChange.setCount(count);
                } else {
                    cartChange.setCarId(carId);
                    cartChange.setCount(count);
                }
            }
        }
        pendingCartUpdates.add(cartChange);
    }


}
