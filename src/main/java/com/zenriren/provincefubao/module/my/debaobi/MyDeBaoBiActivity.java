/*
 * Shows a member's wallet: a balance header fetched on every resume, and five tabs of paged
 * records shown in one RecyclerView. Tabs 0–3 share loadRecords, which picks an endpoint by
 * currentTab, and tab 4 uses loadGivingRecords. Both send memberId, PageNo and a page size of 10,
 * and on a non-empty page they append to or replace that tab's list, advance pageNo and hand off
 * to showTabAdapter. Switching tabs resets pageNo to 1, clears the tab's list and drops its
 * adapter, so showTabAdapter builds a new adapter over whatever list the reply left in place. A
 * LoadSir wrapper over the account layout shows the loading and error pages and retries the
 * current tab, and onClick toggles several expandable money sections.
 */
package com.zenriren.provincefubao.module.my.debaobi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.debaobi.bean.DeBaoBiRecordAllData;
import com.zenriren.provincefubao.module.my.debaobi.bean.GivingRecordAllData;
import com.zenriren.provincefubao.module.my.debaobi.bean.MemberBountyRecodeData;
import com.zenriren.provincefubao.module.my.debaobi.bean.WBalance;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the back, withdraw and expandable money views, and as the
 * load-more listener of the refresh layout, which is the only way pages after the first are
 * requested.
 */
public class MyDeBaoBiActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener{
    private ImageView mBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRv;
    private TabLayout mTab;
    /**
     * Wraps mAccountAllLayout with loading, empty and error pages; built at the end of initData
     * and used by the reply handlers of both record loaders.
     */
    private LoadService loadService;

    /**
     * Container the LoadSir overlay is registered on.
     */
    private LinearLayout mAccountAllLayout;
    private TextView mWithDraw;
    private TextView mAmount;
    /**
     * Breakdown panel holding special money, voucher and fubao, shown or hidden by tapping the
     * balance amount.
     */
    private LinearLayout layoutMoney;
    /**
     * Read from prefs in initData and sent with every record request; loadBalance reads its own
     * copy on each call instead.
     */
    private String memberId;

    //切换
    private View mGiveV;
    /**
     * Header row which, together with mGiveV, is visible only while tab 4 is selected.
     */
    private LinearLayout mGiveLayout;



    //全部记录
    private List<DeBaoBiRecordAllData.DeBaoBiRecordBean> orderlist;//全部列表
    /**
     * Each record tab keeps its own list. A tab's adapter is built over whatever list object is
     * held here at that moment, so later pages must be added to that same object for the adapter
     * to see them.
     */
    private List<DeBaoBiRecordAllData.DeBaoBiRecordBean> goodlist;
    private List<DeBaoBiRecordAllData.DeBaoBiRecordBean> fubaolist;
    private List<DeBaoBiRecordAllData.DeBaoBiRecordBean> paylist;

    //调宝记录
    private List<GivingRecordAllData.GivingRecordBean> givelist;
    private List<MemberBountyRecodeData.MemberBountyRecodeBean> bordlist;

    /**
     * Created lazily by showTabAdapter and set to null when their tab is selected, which forces a
     * fresh adapter over the tab's current list.
     */
    private CommonAdapter<DeBaoBiRecordAllData.DeBaoBiRecordBean> orderAdapter;
    private CommonAdapter<DeBaoBiRecordAllData.DeBaoBiRecordBean> goodAdapter;
    private CommonAdapter<DeBaoBiRecordAllData.DeBaoBiRecordBean> fubaoAdapter;
    private CommonAdapter<DeBaoBiRecordAllData.DeBaoBiRecordBean> payAdapter;

    /**
     * Adapter for tab 4, bound to givelist.
     */
    private CommonAdapter<GivingRecordAllData.GivingRecordBean> bordAdapter;

    /**
     * Two-decimal format shared by the balance header and the list rows, e.g. 5 becomes "5.00" and
     * 3.456 becomes "3.46".
     */
    private DecimalFormat decimalFormat;

    /**
     * Breakdown amounts inside layoutMoney, filled by loadBalance.
     */
    private TextView mSpecialmoney, mVoucher, mFubao;

    //体验金相关
    private TextView experiencegoldView;
    /**
     * Detail view revealed and hidden by the experience-gold toggle in onClick.
     */
    private TextView experiencegold_money_goneView;
    /**
     * Shows the part not yet credited; e.g. giveCouponResidue 8 is shown as "(¥8.00未到账)".
     */
    private TextView  outstandingAccount;
    /**
     * True while the detail is hidden, so the next tap reveals it; every tap in onClick flips it.
     */
    private boolean isOpenedExperiencegold = true;

    //红包相关
    private TextView redenvelopesView;
    private TextView redenvelopes_money_goneView;
    /**
     * Same toggle rule as isOpenedExperiencegold, for the red-envelope detail.
     */
    private boolean isOpenedRedenvelopes = true;

    //冻结金额
    private TextView mFrozenMoney;
    private TextView mFrozenMoneyGone;
    /**
     * Same toggle rule as isOpenedExperiencegold, for the frozen-money detail.
     */
    private boolean isOpenedFrozen = true;

    /**
     * Codes passed to request(); reply handlers compare their what argument with these to tell
     * record replies from transfer replies.
     */
    public final int requestCodeRecord = 210;
    public final int requestCodeGiving = 211;
    public final int requestCodeThird = 212;
    public final int requestCodeFourth = 213;

    /**
     * Index of the selected tab, 0 to 4; picks the endpoint, list and adapter in both loaders, in
     * onReload and in onLoadmore.
     */
    private int currentTab = 0;//记录当前tab标签
    /**
     * Next page to request. It is shared by all tabs, reset to 1 on each tab switch, and raised by
     * one only after a non-empty page arrives, so an empty or failed page is requested again on
     * the next load-more.
     */
    private int pageNo = 1;
    /**
     * Tab whose data was shown last. A reply for a different tab replaces that tab's list with the
     * reply's list, and a reply for the same tab appends to it. It starts at 0, so the first page
     * of tab 0 is appended to the empty orderlist.
     */
    private int lastLoadedTab; //记录上次加载的tab标签

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_deibaobi;
    }

    @Override
    protected void initView() {
        // Must exist before loadBalance or any list row formats an amount.
        decimalFormat = new DecimalFormat("0.00");
        mBack = (ImageView) findViewById(R.id.iv_my_debaibi_finsh);
        mBack.setOnClickListener(this);

        mAccountAllLayout = (LinearLayout) findViewById(R.id.layout_account_all);

        mWithDraw = (TextView) findViewById(R.id.tv_my_debaobi_tixian);
        mWithDraw.setOnClickListener(this);

        mTab = (TabLayout) findViewById(R.id.tab_mydebaobi);
        mGiveLayout = (LinearLayout) findViewById(R.id.ll_my_debaibi_give_title);
        mGiveV = (View) findViewById(R.id.v_my_debaibi);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.debaobi_refreshLayout);
        // Pull-to-refresh is off and only load-more is on, so the refresh layout reaches this
        // activity only through onLoadmore.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        mRv = (RecyclerView) findViewById(R.id.rv_my_debaobi);
        mRv.setNestedScrollingEnabled(false);



        mAmount = (TextView) findViewById(R.id.tv_my_debaobi_amount);
        mAmount.setOnClickListener(this);

        layoutMoney = (LinearLayout) findViewById(R.id.ll_money);

        mSpecialmoney = (TextView) findViewById(R.id.tv_specialmoney);
        mVoucher = (TextView) findViewById(R.id.tv_voucher);
        mFubao = (TextView) findViewById(R.id.tv_fubao);

        // The row containers and the amount text views both get this listener; onClick sends each
        // pair to the same branch, so tapping either toggles the section.
        findViewById(R.id.ll_frozen).setOnClickListener(this);
        findViewById(R.id.ll_redenvelopes_money).setOnClickListener(this);
        findViewById(R.id.ll_experiencegold_money).setOnClickListener(this);

        //体验金相关
        experiencegoldView = (TextView) findViewById(R.id.tv_experiencegold_money);
        experiencegoldView.setOnClickListener(this);

        outstandingAccount = (TextView) findViewById(R.id.tv_outstandingaccount);

        redenvelopesView = (TextView) findViewById(R.id.tv_redenvelopes_money);
        redenvelopesView.setOnClickListener(this);

        experiencegold_money_goneView = (TextView) findViewById(R.id.tv_experiencegold_money_gone);
        redenvelopes_money_goneView = (TextView) findViewById(R.id.tv_redenvelopes_money_gone);

        mFrozenMoney = (TextView) findViewById(R.id.tv_frozen_money);
        mFrozenMoney.setOnClickListener(this);
        mFrozenMoneyGone = (TextView) findViewById(R.id.tv_frozen_money_gone);

    }
    @Override
    protected void onResume() {
        // The balance is fetched on every resume, not just once, so it is refreshed when the user
        // comes back from another screen, such as the one the withdraw button opens.
        super.onResume();
        loadBalance();
    }

    /**
     * POSTs the stored member id to the wallet endpoint and, on code "000000", fills the header
     * and the breakdown. A null body, any other code or a failure leaves every view with its
     * previous text.
     */
    private void loadBalance() {
        GsonRequest<WBalance> gsonRequest = new GsonRequest<>("https://b.shop.example/shop-app/app/v2/md/personal/center/wall", RequestMethod.POST, WBalance.class);
        HashMap<String,String> mMap = new HashMap<>();
        // Read fresh from prefs on each call; this local hides the memberId field.
        String memberId = MyApplication.prefs.getString("member_id","");
        mMap.put("memberId",memberId);
        request(0, gsonRequest, mMap, new HttpCallback<WBalance>() {
            @Override
            public void onSucceed(int what, Response<WBalance> response) {
                WBalance mQuertBalance = response.get();
                // A reply without a parsed body is dropped without touching the views.
                if (mQuertBalance == null){return;}
                if (mQuertBalance.code.equals("000000")){
                    WBalance.Balance mBalance = mQuertBalance.data;
                    String voucher = mBalance.voucher;
                    WBalance.Balance.Money mMoney = mBalance.wallet;
                    // The main balance is shown exactly as the server sends it, prefixed with "¥
                    // ".
                    String money = mMoney.money;
                    // For specialmoney and voucher, a missing value and the string "0" both show
                    // "¥ 0.00". Any other string is shown as received, so "12.5" appears as "¥
                    // 12.5" without reformatting.
                    String specialmoney = mMoney.specialmoney;

                    double fuBao = mMoney.fuBao;//福宝总金额
                    double fuBaoFreeze = mMoney.fuBaoFreeze;//福宝冻结
                    //加载余额
                    mAmount.setText("¥ " + money);
                    //专项金额、代金券、福宝
                    if (specialmoney == null){
                        mSpecialmoney.setText("¥ 0.00");
                    }else if (specialmoney.equals("0")){
                        mSpecialmoney.setText("¥ 0.00");
                    }else {
                        mSpecialmoney.setText("¥ " + specialmoney);
                    }
                    if (voucher == null){
                        mVoucher.setText("¥ 0.00");
                    }else if (voucher.equals("0")){
                        mVoucher.setText("¥ 0.00");
                    }else {
                        mVoucher.setText("¥ " + voucher);
                    }
                    // Spendable fubao is the total minus the frozen part, shown as a whole number.
                    // For example, fuBao 150 and fuBaoFreeze 30 show "120", and a fractional
                    // result is rounded by DecimalFormat("0"), so 120.6 shows "121".
                    double dFuBao = fuBao - fuBaoFreeze;

                    if (dFuBao == 0){
                        mFubao.setText("0");
                    }
                    else {
                        DecimalFormat df = new DecimalFormat("0");
                        mFubao.setText(df.format(dFuBao));
                    }
                    //体验金相关
                    double giveCoupon = mBalance.giveCoupon;
                    // These amounts go through decimalFormat with no space after ¥, unlike the
                    // header balance.
                    experiencegoldView.setText("¥" + decimalFormat.format(giveCoupon));

                    double giveCouponResidue = mBalance.giveCouponResidue;
                    outstandingAccount.setText("(" + "¥" + decimalFormat.format(giveCouponResidue) + "未到账" + ")" );
                    //红包相关
                    double rebate = mMoney.rebate;
                    redenvelopesView.setText("¥" + decimalFormat.format(rebate));

                    //冻结金额
                    double freezeMoney = mMoney.freezem;
                    // Frozen amount read from the wallet's freezem field, formatted to two
                    // decimals.
                    mFrozenMoney.setText("¥" + decimalFormat.format(freezeMoney));
                }

            }

            // On failure the header keeps its previous values, and no error page is shown for the
            // balance.
            @Override
            public void onFailed(int what, Response<WBalance> response) {

            }

        }, true, false);
    }

    @Override
    protected void initData() {
        // All lists are created before the first load, so the clear() and addAll() calls in the
        // tab listener and the loaders never meet a null list on first use.
        orderlist = new ArrayList<>();
        goodlist = new ArrayList<>();
        fubaolist = new ArrayList<>();
        paylist = new ArrayList<>();
        givelist = new ArrayList<>();
        bordlist = new ArrayList<>();

        Intent intent = getIntent();
        String action = intent.getAction();
        //保存会员Id
        memberId = MyApplication.prefs.getString("member_id", "");

        // The order in which tabs are added fixes the indices used throughout: 0 all records, 1
        // online goods, 2 fubao, 3 store spending, 4 transfers.
        mTab.addTab(mTab.newTab().setText("全部记录"));
        mTab.addTab(mTab.newTab().setText("网购商品"));
        mTab.addTab(mTab.newTab().setText("福宝记录"));
        mTab.addTab(mTab.newTab().setText("门店消费"));
        mTab.addTab(mTab.newTab().setText("转移记录"));

        //加载分割线
        LinearLayout mTabLayout = (LinearLayout)mTab.getChildAt(0) ;
        // The first child of a TabLayout is its internal strip holding the tab views; a middle
        // divider on it draws a separator between adjacent tabs.
        mTabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabLayout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.layout_divider_vertical));
        // The tab listener is attached only below, so adding the tabs triggers no load, and this
        // call fetches the first page of the default tab.
        if (currentTab == 0) {
            loadRecords();
        }

        // Selecting a tab starts it over from page 1. For tabs 0–3 the tab's list is cleared and
        // its adapter dropped before loadRecords runs; tab 4 does the same with givelist and
        // bordAdapter and then calls loadGivingRecords. The previous tab's adapter stays attached
        // to the RecyclerView until the reply's showTabAdapter swaps in the new one.
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                switch (currentTab) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The transfer header and its divider belong to tab 4 only.
                        mGiveLayout.setVisibility(View.GONE);
                        mGiveV.setVisibility(View.GONE);
                        pageNo = 1;
                        if (currentTab == 0) {
                            if (orderlist != null && orderlist.size()>0) {
                                orderlist.clear();
                            }
                            // With the adapter null, showTabAdapter builds a new one over the list
                            // the reply leaves in orderlist, which may be a different object from
                            // the one cleared here.
                            orderAdapter = null;
                        }else if (currentTab == 1) {
                            if (goodlist != null && goodlist.size()>0) {
                                goodlist.clear();
                            }
                            goodAdapter = null;
                        }else if (currentTab == 2) {
                            if (fubaolist != null && fubaolist.size()>0) {
                                fubaolist.clear();
                            }
                            fubaoAdapter = null;
                        }
                        else if (currentTab == 3) {
                            if (paylist != null && paylist.size()>0) {
                                paylist.clear();
                            }
                            payAdapter = null;
                        }
                        loadRecords();
                        break;
                    case 4:
                        mGiveLayout.setVisibility(View.VISIBLE);
                        mGiveV.setVisibility(View.VISIBLE);
                        pageNo = 1;
                        if (givelist != null && givelist.size()>0) {
                            givelist.clear();
                        }
                        bordAdapter = null;
                        loadGivingRecords();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so it neither reloads nor resets paging.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With LoadingCallback as the default, the account layout shows the loading page as soon
        // as it is registered, until a record reply calls showSuccess. Both loaders' reply
        // handlers call loadService, so it has to be assigned before any reply is handled.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(mAccountAllLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // A retry shows the loading page again and repeats the current tab's request with
                // the unchanged pageNo, which is the page that failed.
                loadService.showCallback(LoadingCallback.class);
                if (currentTab == 4) {
                    loadGivingRecords();
                } else {
                    loadRecords();
                }
            }
        });
    }

    /**
     * 加载全部记录、商品记录、福宝记录、消费记录
     */
    private void loadRecords(){
        // Only tabs 0–3 are mapped here; tab 4 goes through loadGivingRecords instead.
        String recordUrl = "";
        if (currentTab == 0) {
            recordUrl = "https://b.shop.example/shop-app/app/v1/md/personal/profit/record";//"/v1/md/personal/profit/record"全部交易记录
        }else if (1 == currentTab) {
            recordUrl = "https://b.shop.example/shop-app/app/v1/md/personal/online/record";//"/v1/md/personal/online/record"商品订单交易记录
        }else if (2 == currentTab) {
            recordUrl = "https://b.shop.example/shop-app/app/v1/md/personal/online/fubao";//"/v1/md/personal/online/fubao"福宝交易记录
        }else if (3 == currentTab) {
            recordUrl = "https://b.shop.example/shop-app/app/v1/md/personal/shop/record";//"/v1/md/personal/shop/record"门店交易记录
        }

        GsonRequest<DeBaoBiRecordAllData> gsonRequest = new GsonRequest<>(recordUrl, RequestMethod.POST, DeBaoBiRecordAllData.class);
        HashMap<String,String> map = new HashMap<>();
        // Page size is fixed at 10 and PageNo comes from the shared counter, so page 1 of a tab
        // holds its first 10 records.
        map.put("PageSize","10");
        map.put("PageNo",""+pageNo);
        map.put("memberId", memberId);
        // The tab is captured when the request is sent so the reply can be checked against the tab
        // shown when it arrives.
        final int requestTab = currentTab;
        request(requestCodeRecord, gsonRequest, map, new HttpCallback<DeBaoBiRecordAllData>() {
            @Override
            public void onSucceed(int what, Response<DeBaoBiRecordAllData> response) {
                // Callbacks are matched on the request code passed to request(), so only replies
                // to this request are handled here. A reply for a tab no longer shown is ignored.
                if (requestCodeRecord == what && requestTab == currentTab) {
                    // The load-more indicator is finished only while the refresh layout is on
                    // screen.
                    if (refreshLayout.isShown()){
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // Any reply handled here removes the loading or error page, even when the
                    // server code is not a success.
                    loadService.showSuccess();
                    DeBaoBiRecordAllData allData = response.get();
                    if (allData != null) {
                        if ("000000".equals(allData.code)) {
                            // An empty page changes no list and leaves pageNo as it was, so the
                            // next load-more asks for the same page again.
                            if (allData.data != null && allData.data.size() > 0){
                                List<DeBaoBiRecordAllData.DeBaoBiRecordBean> recordList = allData.data;
                                if (currentTab == 0) {
                                    // Same tab as last shown: the next page is appended to the
                                    // list the adapter already holds. Different tab: the reply's
                                    // list becomes the tab's list. This works because the tab
                                    // switch dropped the adapter, so showTabAdapter builds a new
                                    // one over the new object.
                                    if(currentTab == lastLoadedTab){
                                        orderlist.addAll(recordList);
                                    }else{
                                        orderlist = allData.data;
                                    }
                                }else if (1 == currentTab) {
                                    if(currentTab == lastLoadedTab){
                                        goodlist.addAll(recordList);
                                    }else{
                                        goodlist = allData.data;
                                    }
                                }else  if (2 == currentTab) {
                                    if(currentTab == lastLoadedTab){
                                        fubaolist.addAll(recordList);
                                    }else{
                                        fubaolist = allData.data;
                                    }
                                }else  if (3 == currentTab) {
                                    if(currentTab == lastLoadedTab){
                                        paylist.addAll(recordList);
                                    }else{
                                        paylist = allData.data;
                                    }
                                }
                                // For example, opening on tab 0 appends page 1 and pageNo becomes
                                // 2. Switching to tab 1 resets pageNo to 1, replaces goodlist with
                                // page 1 and pageNo becomes 2, and a load-more on tab 1 then
                                // appends page 2 and pageNo becomes 3.
                                pageNo++;
                            }
                        }
                        // This runs even for an empty page or a non-success code, so a newly
                        // selected tab still gets an adapter, over its empty list.
                        showTabAdapter(currentTab);
                        // Recorded after showing, so the next page of this tab is appended instead
                        // of replacing the list.
                        lastLoadedTab = currentTab;
                    } else {
                        if (pageNo > 1){
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<DeBaoBiRecordAllData> response) {
                // Failures are matched on the request code only, not on the tab. A failed first
                // page replaces the content with the error page, whose retry goes through
                // onReload. A failed later page only ends the load-more indicator and keeps the
                // rows already shown.
                if (requestCodeRecord == what) {
                    if (refreshLayout.isShown()){
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, true, false);
    }

    /**
     * 加载调宝记录数据
     */
    private void loadGivingRecords(){
        // Uses the same paging scheme as loadRecords against the transfer endpoint, filling
        // givelist for tab 4.
        GsonRequest<GivingRecordAllData> gsonRequest = new GsonRequest<>("https://b.shop.example/shop-app/app/v1/md/personal/mydebaobi/giving", RequestMethod.POST, GivingRecordAllData.class);
        HashMap<String,String> map = new HashMap<>();
        map.put("PageSize","10");
        map.put("PageNo",""+pageNo);
        map.put("memberId", memberId);
        request(requestCodeGiving, gsonRequest, map, new HttpCallback<GivingRecordAllData>() {
            @Override
            public void onSucceed(int what, Response<GivingRecordAllData> response) {
                // Replies that arrive after the user has left tab 4 are ignored.
                if (requestCodeGiving == what && currentTab == 4) {
                    if (refreshLayout.isShown()){
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    loadService.showSuccess();
                    GivingRecordAllData allData = response.get();
                    if (allData != null) {
                        if ("000000".equals(allData.code)) {
                            if (allData.data != null && allData.data.size() > 0){
                                // The page is appended when tab 4 was the last one shown.
                                // Otherwise the reply's list becomes givelist before
                                // showTabAdapter builds bordAdapter over it.
                                if(lastLoadedTab == currentTab){
                                    givelist.addAll(allData.data);
                                }else{
                                    givelist = allData.data;
                                }
                                // pageNo advances only on a non-empty page, as in loadRecords.
                                pageNo++;
                            }
                        }
                        showTabAdapter(currentTab);
                        lastLoadedTab = currentTab;
                    } else {
                        if (pageNo > 1){
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<GivingRecordAllData> response) {
                if (requestCodeGiving == what) {
                    if (refreshLayout.isShown()){
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // As in loadRecords, only a failed first page switches to the error page.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, true, false);
    }


    /**
     * Shows the adapter for tab type in mRv, building it the first time. Each branch follows the
     * same steps: an existing adapter that is not the attached one is attached and refreshed; a
     * missing one is created over the tab's current list, given a new MyLinearLayoutManager and
     * attached; an existing one is then refreshed again through the else branch.
     */
    private void showTabAdapter(int type){
        if (type == 0) {
            if (orderAdapter != null && orderAdapter != mRv.getAdapter()) {
                mRv.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            }
            if (orderAdapter == null) {
                // A raw CommonAdapter, so convert receives Object and casts it to the record bean.
                // The list passed here is the object that later pages are appended to.
                orderAdapter = new CommonAdapter(this, R.layout.item_my_debaobi, orderlist) {
                    @Override
                    protected void convert(ViewHolder holder, Object t, int position) {
                        DeBaoBiRecordAllData.DeBaoBiRecordBean recordAllData = (DeBaoBiRecordAllData.DeBaoBiRecordBean) t;
                        bindOrder(holder, recordAllData, position);
                    }

                    /**
                     * 全部记录的UI处理
                     * @param recordBean
                     */
                    protected void bindOrder(ViewHolder holder, DeBaoBiRecordAllData.DeBaoBiRecordBean recordBean, int position) {
                        //重要交易信息组
                        holder.getView(R.id.layout_mydebaobi_top_item).setVisibility(View.GONE);
                        //交易类型
                        holder.setText(R.id.tv_item_mdebaobi_lable, "交易类型：");
                        holder.setText(R.id.tv_item_mdebaobi_name, recordBean.subject);

                        // All-records rows share item_my_debaobi with tabs 1 and 3. This binding
                        // hides the top group and the fee group and shows the subject, the signed
                        // moneyfee and opdate.
                        holder.setText(R.id.tv_item_debaobi_money_label, "交易金额：");
                        TextView m = (TextView) holder.getView(R.id.tv_item_debaobi_money);
                        // typeway "0" shows moneyfee with a minus sign and the _ef4747 color, and
                        // "1" with a plus sign and _279620; e.g. "0" with 12.5 shows "-¥ 12.50".
                        // Only these two values set the amount text.
                        if (recordBean.typeway.equals("0")) { //0支出显示减
                            m.setTextColor(getResources().getColor(R.color._ef4747));
                            m.setText("-¥ " + decimalFormat.format(recordBean.moneyfee));
                        } else if (recordBean.typeway.equals("1")) {//1收入显示加
                            m.setTextColor(getResources().getColor(R.color._279620));
                            m.setText("+¥ " + decimalFormat.format(recordBean.moneyfee));
                        }

                        //手续费信息组
                        holder.getView(R.id.tv_item_debaobi_money_free_label).setVisibility(View.GONE);
                        holder.getView(R.id.tv_item_debaobi_money_free).setVisibility(View.GONE);
                        holder.setText(R.id.tv_item_mdebaobi_subject_label, "交易时间：");
                        holder.setText(R.id.tv_item_mdebaobi_subject, recordBean.opdate);

                    }
                };
                // Each tab's adapter gets a new layout manager at the moment it is first built.
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                mRv.setLayoutManager(layoutManager);
                mRv.setAdapter(orderAdapter);

            } else {
                orderAdapter.notifyDataSetChanged();
            }
        } else if (1 == type) {
            if (goodAdapter != null && goodAdapter != mRv.getAdapter()) {
                mRv.setAdapter(goodAdapter);
                goodAdapter.notifyDataSetChanged();
            }
            if (goodAdapter == null) {
                goodAdapter = new CommonAdapter(this, R.layout.item_my_debaobi, goodlist) {
                    @Override
                    protected void convert(ViewHolder holder, Object t, int position) {
                        DeBaoBiRecordAllData.DeBaoBiRecordBean recordAllData = (DeBaoBiRecordAllData.DeBaoBiRecordBean) t;
                        bindOrder(holder, recordAllData, position);
                    }

                    /**
                     * 网购商品记录的UI处理
                     * @param recordBean
                     */
                    protected void bindOrder(ViewHolder holder, DeBaoBiRecordAllData.DeBaoBiRecordBean recordBean, int position) {
                        // Goods rows hide the subject group and fill in the name, order number,
                        // time, money and moneyfee.
                        holder.getView(R.id.layout_item_debaobi_subject).setVisibility(View.GONE);
                        //商品名称
                        holder.setText(R.id.tv_item_mdebaobi_lable, "商品名称 :");
                        holder.setText(R.id.tv_item_mdebaobi_name, recordBean.name);
                        holder.setText(R.id.tv_item_debaobi_order_no, recordBean.orderNo);
                        holder.setText(R.id.tv_item_debaobi_order_time, recordBean.opdate);
                        holder.setText(R.id.tv_item_debaobi_money, "¥ " + decimalFormat.format(recordBean.money));//交易金额
                        holder.setText(R.id.tv_item_debaobi_money_free, "¥ " + decimalFormat.format(recordBean.moneyfee));//其他金额
                    }
                };
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                mRv.setLayoutManager(layoutManager);
                mRv.setAdapter(goodAdapter);
            } else {
                goodAdapter.notifyDataSetChanged();
            }

        } else if (2 == type) {
            if (fubaoAdapter != null && fubaoAdapter != mRv.getAdapter()) {
                mRv.setAdapter(fubaoAdapter);
                fubaoAdapter.notifyDataSetChanged();
            }
            if (fubaoAdapter == null) {
                // Fubao rows use their own layout, item_my_fubao, and take the sign from types
                // rather than typeway.
                fubaoAdapter = new CommonAdapter(this, R.layout.item_my_fubao, fubaolist) {
                    @Override
                    protected void convert(ViewHolder holder, Object t, int position) {
                        DeBaoBiRecordAllData.DeBaoBiRecordBean recordAllData = (DeBaoBiRecordAllData.DeBaoBiRecordBean) t;
                        bindFuBao(holder, recordAllData, position);
                    }

                    /**
                     * 福宝记录的UI处理
                     * @param recordBean
                     */
                    protected void bindFuBao(ViewHolder holder, DeBaoBiRecordAllData.DeBaoBiRecordBean recordBean, int position) {
                        //交易类型
                        holder.setText(R.id.tv_item_mdebaobi_name, recordBean.subject);

                        TextView m = (TextView) holder.getView(R.id.tv_item_debaobi_money);
                        // The amount is cast to int, which truncates, so types "1" with moneyfee
                        // 12.9 shows "+12".
                        if (recordBean.types.equals("0")) { //0支出显示减
                            m.setTextColor(getResources().getColor(R.color._ef4747));
                            m.setText("-" + (int) recordBean.moneyfee);
                        } else if (recordBean.types.equals("1")) {//1收入显示加
                            m.setTextColor(getResources().getColor(R.color._279620));
                            m.setText("+" + (int) recordBean.moneyfee);
                        }
                        holder.setText(R.id.tv_item_mdebaobi_subject, recordBean.opdate);
                    }
                };
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                mRv.setLayoutManager(layoutManager);
                mRv.setAdapter(fubaoAdapter);

            } else {
                fubaoAdapter.notifyDataSetChanged();
            }
        } else if (3 == type) {
            if (payAdapter != null && payAdapter != mRv.getAdapter()) {
                mRv.setAdapter(payAdapter);
                payAdapter.notifyDataSetChanged();
            }
            if (payAdapter == null) {
                payAdapter = new CommonAdapter(this, R.layout.item_my_debaobi, paylist) {
                    @Override
                    protected void convert(ViewHolder holder, Object t, int position) {
                        DeBaoBiRecordAllData.DeBaoBiRecordBean recordAllData = (DeBaoBiRecordAllData.DeBaoBiRecordBean) t;
                        bindPay(holder, recordAllData, position);
                    }

                    /**
                     * 获取消费记录的UI处理
                     * @param recordBean
                     */
                    protected void bindPay(ViewHolder holder, DeBaoBiRecordAllData.DeBaoBiRecordBean recordBean, int position) {
                        // Store rows fill in both the order fields and the subject line, while
                        // goods rows hide the subject group.
                        holder.setText(R.id.tv_item_mdebaobi_name, recordBean.name);
                        holder.setText(R.id.tv_item_debaobi_order_no, recordBean.orderNo);
                        holder.setText(R.id.tv_item_debaobi_order_time, recordBean.opdate);
                        holder.setText(R.id.tv_item_debaobi_money, "¥ " + decimalFormat.format(recordBean.money));
                        holder.setText(R.id.tv_item_debaobi_money_free, "¥ " + decimalFormat.format(recordBean.moneyfee));
                        holder.setText(R.id.tv_item_mdebaobi_subject, recordBean.subject);
                    }
                };
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                mRv.setLayoutManager(layoutManager);
                mRv.setAdapter(payAdapter);
            } else {
                payAdapter.notifyDataSetChanged();
            }

        } else if (4 == type) {
            if (bordAdapter != null && bordAdapter != mRv.getAdapter()) {
                mRv.setAdapter(bordAdapter);
                bordAdapter.notifyDataSetChanged();
            }
            if (bordAdapter == null) {
                // Transfer rows use item_my_debaobi_give over givelist and bind GivingRecordBean
                // instead of the record bean.
                bordAdapter = new CommonAdapter(this, R.layout.item_my_debaobi_give, givelist) {
                    @Override
                    protected void convert(ViewHolder holder, Object t, int position) {
                        GivingRecordAllData.GivingRecordBean recordBean = (GivingRecordAllData.GivingRecordBean) t;
                        bindGiving(holder, recordBean, position);
                    }

                    /**
                     *绑定转赠记录
                     * @param holder
                     * @param recordBean
                     * @param position
                     */
                    protected void bindGiving(ViewHolder holder, GivingRecordAllData.GivingRecordBean recordBean, int position){
                        //转赠用户的手机号码
                        holder.setText(R.id.tv_item_baobi_phone, recordBean.userName);
                        //转赠时间
                        holder.setText(R.id.tv_item_debaobi_giving_time, recordBean.givingTime);
                        //转赠金额
                        holder.setText(R.id.tv_item_debaobi_giving_money, "¥ " + decimalFormat.format(recordBean.money));
                        //1支出，否则收入
                        TextView mType = ((TextView)holder.getView(R.id.tv_item_debaobi_giving_state));
                        // Type "1" is labelled 支出 and any other value 收入, so an unknown type reads
                        // as income.
                        if (recordBean.type.equals("1")) {
                            mType.setText("支出");
                            mType.setTextColor(getResources().getColor(R.color._62be59));
                        }
                        else {
                            mType.setText("收入");
                            mType.setTextColor(getResources().getColor(R.color._ef4848));
                        }

                    }
                };
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                mRv.setLayoutManager(layoutManager);
                mRv.setAdapter(bordAdapter);

            } else {
                bordAdapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_debaibi_finsh:
                finish();
                break;
            case R.id.tv_my_debaobi_tixian:
                // Opens the withdraw screen; when this activity comes back, onResume reloads the
                // balance.
                ActivityUtils.startActivity(this, MyDeBaoBiTiXianActivity.class, false);
                break;
            case R.id.tv_my_debaobi_amount:
                // While isOpenedAmount is true the breakdown is hidden: the tap shows layoutMoney
                // with the up icon and clears the flag, and the next tap hides it again with the
                // down icon.
                if (isOpenedAmount == true){
                    isOpenedAmount = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.money_up_icon);
                    // setCompoundDrawables draws nothing until bounds are set, so the bounds are
                    // taken from the drawable's minimum size.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mAmount.setCompoundDrawables(null,null,drawable,null);
                    layoutMoney.setVisibility(View.VISIBLE);
                    break;
                }else {
                    isOpenedAmount = true;

                    Drawable drawable = getResources().getDrawable(R.mipmap.money_down_icon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mAmount.setCompoundDrawables(null,null,drawable,null);
                    layoutMoney.setVisibility(View.GONE);
                    break;
                }
            case R.id.ll_experiencegold_money:
            case R.id.tv_experiencegold_money:
                // The same toggle for the experience-gold detail, reached from its row or its
                // amount text. This section shows money_downicon while open and money_upicon while
                // closed.
                if (isOpenedExperiencegold == true){
                    isOpenedExperiencegold = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.money_downicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    experiencegoldView.setCompoundDrawables(null,null,drawable,null);

                    experiencegold_money_goneView.setVisibility(View.VISIBLE);

                    break;
                }else {
                    isOpenedExperiencegold = true;

                    Drawable drawable = getResources().getDrawable(R.mipmap.money_upicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    experiencegoldView.setCompoundDrawables(null,null,drawable,null);
                    experiencegold_money_goneView.setVisibility(View.GONE);
                    break;
                }
            case R.id.ll_redenvelopes_money:
            case R.id.tv_redenvelopes_money:
                // The same toggle, for the red-envelope detail.
                if (isOpenedRedenvelopes == true){
                    isOpenedRedenvelopes = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.money_downicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    redenvelopesView.setCompoundDrawables(null,null,drawable,null);

                    redenvelopes_money_goneView.setVisibility(View.VISIBLE);

                    break;
                }else {
                    isOpenedRedenvelopes = true;

                    Drawable drawable = getResources().getDrawable(R.mipmap.money_upicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    redenvelopesView.setCompoundDrawables(null,null,drawable,null);
                    redenvelopes_money_goneView.setVisibility(View.GONE);
                    break;
                }
            case R.id.ll_frozen:
            case R.id.tv_frozen_money:
                // The same toggle, for the frozen-money detail.
                if (isOpenedFrozen == true){
                    isOpenedFrozen = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.money_downicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFrozenMoney.setCompoundDrawables(null,null,drawable,null);

                    mFrozenMoneyGone.setVisibility(View.VISIBLE);

                    break;
                }else {
                    isOpenedFrozen = true;

                    Drawable drawable = getResources().getDrawable(R.mipmap.money_upicon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFrozenMoney.setCompoundDrawables(null,null,drawable,null);
                    mFrozenMoneyGone.setVisibility(View.GONE);
                    break;
                }
        }

    }



    /**
     * Used by onClick for the balance toggle; true until the first tap on the balance amount.
     */
    private boolean isOpenedAmount = true;

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (currentTab == 4) {
            loadGivingRecords();
        } else {
            loadRecords();
        }
    }
}
