/*
 * Shows the member's shopping cart grouped by seller. The user can check lines, change quantities,
 * delete lines, move them to favorites or send them to order confirmation. Startup registers for
 * EventBus and runs checkVip, whose callbacks call loadCartList with the resulting vipState;
 * refreshes and later pages reuse that state. All selection state lives in the choosed flags of
 * the Business and Commodity objects in businessList, and updateTotal, buildSettlementList and the
 * collect methods walk those flags to derive totals and id lists. Quantity edits are buffered in
 * updateCarts and posted in one batch when the user leaves the screen, enters edit mode or opens
 * an item.
 */
package com.zenriren.provincefubao.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.bean.Business;
import com.zenriren.provincefubao.shop.bean.RUpdataShopCart;
import com.zenriren.provincefubao.shop.bean.WShopCart;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, pull-to-refresh and load-more, so every header,
 * footer and empty-view button is routed through the single onClick switch below.
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener,OnRefreshListener {

    private RelativeLayout cartContent;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created lazily by refreshAdapter over the businessList reference. It is set back to null
     * when the cart is reloaded after a removal, so the next refreshAdapter builds and attaches a
     * fresh adapter instead of only notifying.
     */
    private CommonAdapter<Business> cartAdapter;

    /**
     * Backing list of the outer adapter. The first page replaces it, later pages are appended, and
     * removals edit it in place; its choosed flags are the only record of what the user has
     * checked.
     */
    private ArrayList<Business> businessList = new ArrayList<>();
    /**
     * Overwritten by bindTitle with the group of whichever seller row was bound last, so it holds
     * no stable meaning between binds.
     */
    private ArrayList<Business.Commodity> commodityList = new ArrayList<>();
    /**
     * These id lists are kept between actions. The car id list is rebuilt by its collect method
     * from the loaded lines.
     */
    private ArrayList<Integer> selectedCarIds = new ArrayList<>();
    /**
     * Written by resetAfterRemoval for each seller just before isGroupAllChoosed reads it, because
     * that method takes no argument and inspects this field instead.
     */
    private ArrayList<Business.Commodity> commodityGroup;

    /**
     * Reset to zero and re-summed from every checked on-shelf line on each updateTotal call.
     */
    private double totalPrice = 0.00;    // 选中商品总价
    /**
     * Summed as the per-line getPostId value times the line count, then added to totalPrice for
     * the displayed total.
     */
    private int postage = 0;               // 运费
    /**
     * Counts checked on-shelf lines, not units: one line with count 3 adds 1.
     */
    private int selectedCount = 0;        // 点击结算的商品数
    /**
     * Kept in step with seller flags by collectSelectedIds, which adds ids of checked sellers and
     * removes ids of unchecked ones without clearing the list first.
     */
    private ArrayList<Integer> selectedSupplierIds = new ArrayList<>();  // 选中的商家ID集合
    /**
     * Not cleared between calls; collectSelectedIds adds or removes ids one by one, and
     * collectGoods sends the list's string form.
     */
    private ArrayList<String> selectedGoodIds = new ArrayList<>();  //选中商品的ID集合,用于收藏商品
    /**
     * Rebuilt by buildSettlementList on each checkout tap. It is cleared again on return from
     * request code 110 and on the cart refresh event.
     */
    private ArrayList<AddBusiness> settlementBusinesses = new ArrayList<>();  // 要结算的商家
    /**
     * Holds at most one entry per carId because updateCartCount removes an older entry for the
     * same carId before adding. It is emptied only after a successful server update or when a
     * removal leaves the cart empty.
     */
    private ArrayList<RUpdataShopCart> updateCarts = new ArrayList<>();  // 待同步到服务器的数量修改

    private CheckBox checkAllBox;
    private TextView totalText;
    private TextView postageText;
    private TextView settlementText;
    private LinearLayout editLayout;
    private TextView collectionText;
    private TextView deleteText;
    private RelativeLayout totalLayout;
    private DecimalFormat priceFormat;

    /**
     * Page size sent as the PageSize parameter of every cart request.
     */
    private int pageSize = 10;
    /**
     * Number of the next page to request. Value 1 makes the response replace businessList, and it
     * is incremented only after a page that had items.
     */
    private int pageNo = 1;

    private ImageView emptyImage;
    private TextView emptyText;
    private LoadService loadService;
    private TextView editText;
    private TextView completeText;
    private View shopView;

    /**
     * Set to 2 before the membership response is parsed, so any parse or server failure falls back
     * to normal prices.
     */
    private int vipState = 0;  //0-未加载到数据, 1-是vip, 2-不是vip

    @Override
    protected int getLayoutId() {
        // Layout holding the header, the refresh list, the empty view and the bottom total/edit
        // bars.
        return R.layout.activity_shopcart;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_shop_return).setOnClickListener(this);  // 头部返回
        // Formats every price with exactly two decimals, for example 12.5 becomes "12.50" and 3
        // becomes "3.00".
        priceFormat = new DecimalFormat("0.00");
        cartContent = (RelativeLayout)findViewById(R.id.rl_rl_shop); // 整个购物车内容区域
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Overscroll bounce is turned off; pull-down and pull-up still fire onRefresh and
        // onLoadmore.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);//底部监听

        recyclerView = (RecyclerView) findViewById(R.id.rv_shop_short);
        // The same custom manager type is also used for each seller's inner list in bindTitle.
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(myLinearLayoutManager);

        editText = (TextView)findViewById(R.id.tv_shop_edit);  // 编辑
        completeText = (TextView)findViewById(R.id.tv_shop_complete); // 完成
        editText.setOnClickListener(this);
        completeText.setOnClickListener(this);

        checkAllBox = (CheckBox)findViewById(R.id.cb_sho_checkall);  // 全选
        checkAllBox.setOnClickListener(this);
        totalText = (TextView)findViewById(R.id.tv_shop_total);  // 总金额
        totalText.setText("合计:"+"¥"+"0.00");
        postageText = (TextView)findViewById(R.id.tv_postid);  //邮费数额
        postageText.setText("含运费(¥0.00)");  // 会变
        settlementText = (TextView)findViewById(R.id.tv_shop_settlement);  // 去结算
        settlementText.setOnClickListener(this);
        settlementText.setText("去结算"+" ( "+selectedCount+" )");  // 会变

        editLayout = (LinearLayout)findViewById(R.id.ll_shop);   // 编辑状态下本来要隐藏的
        collectionText = (TextView)findViewById(R.id.tv_shop_collection);   // 编辑状态下的移入收藏
        deleteText = (TextView)findViewById(R.id.tv_shop_delete);  //编辑状态下的删除
        collectionText.setOnClickListener(this);  // 移入收藏
        deleteText.setOnClickListener(this);  // 移除删除

        totalLayout = (RelativeLayout) findViewById(R.id.Rll_total);

        // 空景状态下的东西
        emptyImage = (ImageView)findViewById(R.id.iv_null_ninterface);
        emptyText = (TextView)findViewById(R.id.tv_null_ninterface);
        emptyText.setOnClickListener(this);


        // Wraps refreshLayout and starts on the loading view as the default. loadCartList later
        // replaces it with content or with the error view. A reload from the error view re-runs
        // the membership check, so vipState and prices are derived again rather than reused.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                ShopCartActivity.this.loadService.showCallback(LoadingCallback.class);
                ShopCartActivity.this.checkVip();  // 重新检测会员
            }
        });

        shopView = (View)findViewById(R.id.shop_view);
    }

    @Override
    protected void initData() {
        // Registered before any loading starts so the cart refresh string event is never missed
        // while the activity lives; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);//订阅EventBus
        checkVip();   // 检测是否是VIP会员
    }

    /**
     * 检测是否是VIP用户
     */
    private void checkVip() {
        StringRequest stringRequest = new StringRequest("https://api.example/shop-app/app/v1/md/isVip",
                RequestMethod.POST);
        HashMap<String, String> parameters = new HashMap<String, String>();
        // An absent member id is sent as an empty string rather than skipped.
        parameters.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, stringRequest, parameters, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Pessimistic default: every path below that does not reach isVip == 1 loads the
                // cart at normal prices.
                vipState = 2;
                String data = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // Only this success code lets the data flag be read; any other code skips the
                    // preferences update and loads at normal prices.
                    if (code.equals("000000")) {
                        int isVip = jsonObject.getInt("data");
                        // A data value of 0 loads the cart first and then records in preferences
                        // that the check succeeded with a non-member result. A value other than 0
                        // or 1 loads nothing.
                        if (isVip == 0) {   // 不是VIP, 用普通价格
                            loadCartList(vipState);
                            MyApplication.prefs.putBoolean("is_vip_success",true);
                            MyApplication.prefs.putBoolean("is_vip",false);
                        }  else if (isVip == 1) { // 是VIP, 用供货券价格
                            MyApplication.prefs.putBoolean("is_vip_success",true);
                            MyApplication.prefs.putBoolean("is_vip",true);
                            // vipState must become 1 before loadCartList is called, because the
                            // load reads the parameter to decide whether coupon prices replace
                            // normal ones.
                            vipState = 1;
                            loadCartList(vipState);
                        }
                    } else { // 数据请求失败
                        loadCartList(vipState);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing code or data field, still loads the cart at
                    // normal prices so the screen does not stay on the loading view.
                    loadCartList(vipState);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                vipState = 2;
                loadCartList(vipState);
            }
        }, true, false);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears every check and the totals before reloading, because the first page will replace
        // businessList and any old selection would otherwise be lost silently.
        checkAllBox.setChecked(false);    // 取消选中
        checkAllItems();   // 取消选中
        pageNo=1;
        loadCartList(vipState);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses the pageNo already advanced by the previous successful page, so no counter is
        // touched here.
        loadCartList(vipState);  // 上拉加载购物车商品
    }

    /**
     * 加载购物车商品列表
     */
    private void loadCartList(final int vipState) {
        // The vipState parameter shadows the field, so callers decide the price mode per call.
        GsonRequest<WShopCart> request = new GsonRequest<WShopCart>("https://api.example/shop-app/app/v1/md/b2cshopping/selectShoppingCarShopByMemberId", RequestMethod.POST, WShopCart.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        request(0, request, params, new HttpCallback<WShopCart>() {
            @Override
            public void onSucceed(int what, Response<WShopCart> response) {
                // Both animations are closed whichever gesture started the request, so a refresh
                // and a load-more never stay spinning.
                if (refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WShopCart shopCart = response.get();
                if (shopCart != null) {
                    // The loading view is cleared for any parsed response before the code is
                    // checked; the error branches below may then switch it to the error view.
                    loadService.showSuccess();
                    if ("000000".equals(shopCart.code)) {  //成功获取购物车里的商品
                        WShopCart.ShopCart body = shopCart.getData();
                        if (body != null) {
                            ArrayList<Business> list = body.getList();
                            if (list != null && list.size() > 0) {
                                // 判断是否是VIP
                                if (vipState==1) {
                                    for (int i = 0; i < list.size(); i++) {
                                        ArrayList<Business.Commodity> group = list.get(i).getGroup();
                                        for (int j = 0; j < group.size(); j++) {
                                            Business.Commodity commodity = group.get(j);
                                            commodity.setNormsPrice(commodity.getSupCouponPrice());  // 显示VIP供货券价格
                                        }
                                    }
                                }

                                // list>0显示购物车区域
                                cartContent.setVisibility(View.VISIBLE);
                                totalLayout.setVisibility(View.VISIBLE);   //显示底部总数量,总价格
                                editText.setVisibility(View.VISIBLE);  // 显示编辑
                                shopView.setVisibility(View.VISIBLE);
                                completeText.setVisibility(View.GONE);  // 影藏完成
                                emptyImage.setVisibility(View.GONE);   // 隐藏空景
                                emptyText.setVisibility(View.GONE);

                                // Page 1 replaces the list. Later pages copy the select-all box
                                // state onto their new sellers and lines so that "all checked"
                                // stays true; for example, if all is checked when page 2 arrives,
                                // its lines count in the total right away.
                                if (pageNo==1) {
                                    businessList.clear();
                                } else {
                                    // 更新数据里全选状态
                                    for (int i=0; i<list.size(); i++) {
                                        Business business = list.get(i);
                                        business.setChoosed(checkAllBox.isChecked());
                                        ArrayList<Business.Commodity> group = business.getGroup();
                                        for (int j=0; j<group.size(); j++) {
                                            Business.Commodity commodity = group.get(j);
                                            commodity.setChoosed(checkAllBox.isChecked());
                                        }
                                    }
                                }

                                // Advanced only inside the non-empty branch, so an empty page, an
                                // error or an empty-cart code leaves the counter where it was and
                                // the next load-more asks for the same page.
                                pageNo++;
                                businessList.addAll(list);
                                refreshAdapter();
                                // Totals are recomputed after the new lines are added because
                                // those lines may arrive already checked.
                                updateTotal();
                            }
                        }
                    } else if ("1000001".equals(shopCart.code)) {  // 空购物车
                        // The empty-cart code only switches to the empty view on the first page;
                        // on later pages it leaves the loaded lines as they are.
                        if (pageNo==1) {
                            cartContent.setVisibility(View.GONE);
                            ShopCartActivity.this.loadService.showSuccess();
                            editText.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.GONE);  //隐藏底部结算区域
                            shopView.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    } else if ("1000000".equals(shopCart.code)) {  //意外错误
                        // 隐藏底部操作区域
                        totalLayout.setVisibility(View.GONE);
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {  // body为空
                    // A response that could not be parsed shows the error view only on the first
                    // page, so a failing load-more keeps the lines already shown.
                    if (pageNo==1) {
                        // 隐藏底部操作区域
                        totalLayout.setVisibility(View.GONE);
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WShopCart> response) {
                if (refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A network failure on a later page is ignored; only a failing first page replaces
                // the content with the error view.
                if (pageNo==1) {
                    // 隐藏底部操作区域
                    totalLayout.setVisibility(View.GONE);
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * 创建或刷新适配器
     */
    private void refreshAdapter() {
        // The adapter keeps the businessList reference, so once created it only needs
        // notifyDataSetChanged after the list is appended to or edited in place.
        if (cartAdapter==null) {
            cartAdapter = new CommonAdapter(this, R.layout.item_shopcart_title, businessList) {
                @Override
                protected void convert(ViewHolder holder, Object o, int position) {
                    bindTitle(holder, (Business) o, position);
                }

                // Binds one seller row. The position is captured when the row is bound and used by
                // the listeners to find the seller again in businessList.
                protected void bindTitle(ViewHolder holder, final Business business, final int businessPosition) {
                    TextView titleTextView = (TextView) holder.getView(R.id.tv_shop_title);
                    titleTextView.setText(business.getSupplierName());   // 显示商家名称
                    CheckBox businessBox = (CheckBox) holder.getView(R.id.cb_shop);
                    // A click listener is used rather than a checked-change listener, so the
                    // setChecked call below, made while binding, does not feed back into the
                    // selection logic.
                    businessBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            business.setChoosed(((CheckBox) v).isChecked());
                            // Pushes the seller state down to all of its lines and recomputes the
                            // select-all box and the totals.
                            setBusinessChoosed(businessPosition, ((CheckBox) v).isChecked());  // 改变商家选选状态
                        }
                    });
                    businessBox.setChecked(business.isChoosed());

                    commodityList = business.getGroup();
                    RecyclerView info_rv = (RecyclerView) holder.getView(R.id.rv_item_shop);
                    info_rv.setNestedScrollingEnabled(false);  //禁止嵌套滑动
                    MyLinearLayoutManager infoLayoutManager = new MyLinearLayoutManager(ShopCartActivity.this);
                    info_rv.setLayoutManager(infoLayoutManager);
                    if (commodityList != null && commodityList.size() > 0) {
                        // A new inner adapter is built on every bind of the seller row over that
                        // seller's own group list, so edits to the group show after the outer
                        // adapter is notified.
                        CommonAdapter commodityAdapter = new CommonAdapter(ShopCartActivity.this, R.layout.item_shopcart_info, commodityList) {
                            @Override
                            protected void convert(ViewHolder holder, Object o, int position) {
                                bindCommodity(holder, (Business.Commodity) o, position);
                            }

                            // Binds one cart line; the status value 1 selects the on-shelf layout
                            // and any other value the off-shelf one.
                            protected void bindCommodity(ViewHolder holder, final Business.Commodity commodity, final int position) {
                                // 是否上架了
                                CheckBox infoBox = (CheckBox) holder.getView(R.id.cb_info_shop);
                                infoBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commodity.setChoosed(((CheckBox) v).isChecked());
                                        // The line flag is set first so updateBusinessChoosed sees
                                        // the new state when it decides whether the whole seller
                                        // is now checked.
                                        updateBusinessChoosed(businessPosition, ((CheckBox) v).isChecked());
                                        updateTotal();
                                    }
                                });
                                infoBox.setChecked(commodity.isChoosed());
                                TextView nameText = (TextView) holder.getView(R.id.tv_item_shop_name);
                                nameText.setText(commodity.getGoodsName());
                                TextView configureText = (TextView) holder.getView(R.id.tv_shop_configure);
                                configureText.setText(commodity.getGoodsPackage());
                                //显示该商品套装的价格


                                String pri = priceFormat.format(commodity.getNormsPrice());
                                final TextView priceText = (TextView) holder.getView(R.id.tv_item_shop_price);
                                AmountView amountView = (AmountView) holder.getView(R.id.am_item_shop);
                                TextView shelfTV = (TextView)holder.getView(R.id.tv_xiajia);

                                if (1==commodity.getStatus()){   // 是否上架
                                    Glide.with(ShopCartActivity.this).load(commodity.getPictureIcon()).into((ImageView) holder.getView(R.id.iv_item_shop));// 显示商品图片URL
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getResources().getColor(R.color._eeeeee));  // 分隔线
                                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));  // 背景
                                    Glide.with(ShopCartActivity.this).load(commodity.getPictureIcon())
                                            .into((ImageView) holder.getView(R.id.iv_item_shop));
                                    priceText.setText("¥"+pri);  //显示商品价格
                                    shelfTV.setVisibility(View.GONE);
                                    amountView.setVisibility(View.VISIBLE);
                                    // Caps the stepper at 100 units, matching the warning shown
                                    // when the amount reaches 100.
                                    amountView.setGoods_storage(100);
                                    amountView.setAmount(commodity.getCount() + "");
                                    amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                                        @Override
                                        public void onAmountChanged(View view, int amount) {
                                            if (amount==100) {
                                                ToastUtil.showShortToast(ShopCartActivity.this, "最多只能买100件");
                                            }
                                            // The line count and totals change at once, but the
                                            // server only learns of it when updateCartCount's
                                            // buffer is flushed later.
                                            commodity.setCount(amount);
                                            updateTotal();
                                            updateCartCount(commodity.getCarId(), amount);
                                        }
                                    });

                                    //  点击商品的监听,传递商品ID和图片地址
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Pending quantity edits are sent before leaving,
                                            // since this activity finishes right after starting
                                            // the details screen.
                                            if (updateCarts.size() > 0) {
                                                updateCartOnServer();
                                            }
                                            EventBus.getDefault().post("refresh_sale_details_finish");
                                            Intent intent = new Intent(ShopCartActivity.this, SaleCommodityDetailsActivity.class);
                                            intent.putExtra("sale_goods_id", commodity.getGoodId());
                                            intent.putExtra("imgurl",commodity.getPictureIcon());
                                            ShopCartActivity.this.startActivity(intent);
                                            finish();  // 跳过去后,销毁
                                        }
                                    };
                                    holder.getView(R.id.iv_item_shop).setOnClickListener(clickListener);
                                    holder.getView(R.id.ll_jump_details).setOnClickListener(clickListener);
                                } else {
                                    // Off-shelf lines show a placeholder image, a struck-through
                                    // price and no stepper, and a tap only shows a toast. They can
                                    // still be checked, are skipped by updateTotal and
                                    // collectSelectedIds, but are still included by
                                    // collectSelectedCarIds and buildSettlementList.
                                    Glide.with(ShopCartActivity.this).load(R.mipmap.shoppping_pic).into((ImageView) holder.getView(R.id.iv_item_shop));// 显示下架占位图
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getResources().getColor(R.color._484848));  // 分隔线
                                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._eeeeee));  // 背景
                                    priceText.setText("¥"+pri);  //显示商品价格
                                    // setFlags replaces the paint's whole flag set with
                                    // strike-through plus anti-alias.
                                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    amountView.setVisibility(View.GONE);
                                    shelfTV.setVisibility(View.VISIBLE);  // 显示下架文字
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {   //点击购物车单品的item事件
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtil.showShortToast(ShopCartActivity.this,"宝贝已下架,请从购物车移除!");
                                        }
                                    });
                                }
                            }
                        };
                        info_rv.setAdapter(commodityAdapter);
                    }
                }
            };
            recyclerView.setAdapter(cartAdapter);
        } else {
            // Later calls only redraw; the nested line adapters are rebuilt as each seller row
            // rebinds.
            cartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新商家选中状态,同步商品选中状态
     */
    private void setBusinessChoosed(int businessPosition, boolean isChoosed) {
        Business business = businessList.get(businessPosition);
        business.setChoosed(isChoosed);
        ArrayList<Business.Commodity> commodities = business.getGroup();
        for (int i = 0; i < commodities.size(); i++) {
            commodities.get(i).setChoosed(business.isChoosed());
        }
        cartAdapter.notifyDataSetChanged();
        if (isAllChoosed()) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
        updateTotal();
    }

    /**
     * 刷新商品选中，同步商家选中状态
     */
    private void updateBusinessChoosed(int businessPosition, boolean isChoosed) {
        Business business = businessList.get(businessPosition);
        ArrayList<Business.Commodity> commodities = business.getGroup();

        boolean isMatch = true;
        for (int i=0; i<commodities.size(); i++) {
            if (commodities.get(i).isChoosed() != isChoosed) {
                isMatch = false;
                break;
            }
        }

        if (isMatch) {
            business.setChoosed(isChoosed);
        } else {
            business.setChoosed(false);
        }

        if (isAllChoosed()) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * 是否所有商家都已选中
     */
    private boolean isAllChoosed() {
        boolean isAllChoosed = true;
        for (Business business : businessList) {
            if (!business.isChoosed()) {
                isAllChoosed = false;
                break;
            }
        }
        return isAllChoosed;
    }

    /**
     * 计算总额和总数
     */
    private void updateTotal() {
        totalPrice = 0;
        postage = 0;
        selectedCount = 0;
        for (int b=0; b<businessList.size(); b++) {
            ArrayList<Business.Commodity> group = businessList.get(b).getGroup();  //获取每个商店下面的商品
            for (int c=0; c<group.size(); c++) {
                Business.Commodity commodity = group.get(c);  //单个商品对象
                if (1==commodity.getStatus()) { // 对已上架的商品操作
                    if (commodity.isChoosed()) {   // 计算选中商品数量和金额
                        selectedCount++;
                        totalPrice += (commodity.getNormsPrice() * commodity.getCount());
                        postage += commodity.getPostId() * commodity.getCount();
                    }
                }
            }
        }

        // The displayed total already includes postage, which is also shown separately as the
        // included part.
        String total = priceFormat.format(totalPrice+postage);
        String postageTotal = priceFormat.format(postage);

        totalText.setText("合计:"+"¥"+total);
        if (postage>0) {
            postageText.setText("含运费(¥"+postageTotal+")");
        } else {
            postageText.setText("含运费"+"(¥ 0.00 )");

        }
        settlementText.setText("去结算"+" ( "+selectedCount+" )");
    }

    /**
     * 选中或取消所有商品
     */
    private void checkAllItems() {
        if (businessList==null || businessList.size()==0) return;
        for (int i=0; i<businessList.size(); i++) {
            Business business = businessList.get(i);
            business.setChoosed(checkAllBox.isChecked());
            ArrayList<Business.Commodity> group = business.getGroup();
            for (int j=0; j<group.size(); j++) {
                group.get(j).setChoosed(checkAllBox.isChecked());
            }
        }
        if (cartAdapter!=null) {
            cartAdapter.notifyDataSetChanged();
        }
        updateTotal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The update request is started and the activity finishes at once without waiting for
            // the response.
            case R.id.iv_shop_return:    // 返回,有更新就上传购物车
                if (updateCarts.size() > 0) {
                    updateCartOnServer();
                    finish();
                } else {
                    finish();
                }

                break;
            // Edit mode swaps the totals and checkout for favorite and delete, clears every check
            // so those actions start from nothing, and flushes pending quantity edits.
            case R.id.tv_shop_edit:       // 编辑
                editText.setVisibility(View.GONE);
                completeText.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.GONE);
                settlementText.setVisibility(View.GONE);
                postageText.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.GONE);
                checkAllBox.setChecked(false);    // 取消选中
                checkAllItems();   // 取消选中
                if (updateCarts.size() > 0) {
                    updateCartOnServer();
                }
                break;
            // Leaving edit mode restores the totals and checkout bar and again clears all checks.
            case R.id.tv_shop_complete:   // 完成
                editText.setVisibility(View.VISIBLE);
                completeText.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                totalText.setVisibility(View.VISIBLE);
                settlementText.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.VISIBLE);
                postageText.setVisibility(View.VISIBLE);
                checkAllBox.setChecked(false);    // 取消选中
                checkAllItems();   // 取消选中
                break;
            // The click has already toggled the box, so checkAllItems spreads the new state to
            // every seller and line.
            case R.id.cb_sho_checkall:    // 全选
                checkAllItems();
                break;
            case R.id.tv_shop_settlement:  // 结算
                // Also marks a seller as checked whenever any of its lines is, which changes the
                // model and not only the copy.
                buildSettlementList();   // 创建要结算的商品数组

                if (settlementBusinesses.size() > 0) {
                    // Stops at the first off-shelf line found in the checkout copy; one such line
                    // blocks the whole checkout.
                    int isHave = 0;
                    for (int i=0; i<settlementBusinesses.size(); i++) {
                        ArrayList<AddCommodity> sList = settlementBusinesses.get(i).getGroup();
                        for (int j=0; j<sList.size(); j++) {
                            if (1!=sList.get(j).getStatus()) {   // 判断是否又存在被下架的商品
                                isHave++;
                                break;
                            }
                        }
                        if (isHave>0) break;
                    }

                    if (isHave==0) {  // 没有被下架的,才发起,结算请求
                        Intent Intent = new Intent(ShopCartActivity.this, OrderConfirmActivity.class);
                        Intent.setAction("entry_from_shop_cart");   //有行为,来源于购物车
                        Intent.putExtra("SETTLEMENT_LIST", settlementBusinesses);
                        // Request code 110 is matched in onActivityResult to clear the checkout
                        // copy when the confirmation screen returns.
                        startActivityForResult(Intent, 110);
                    } else {
                        ToastUtil.showShortToast(ShopCartActivity.this, "您选择的宝贝有已下架的,请删除后再结算!");
                    }
                }else{
                    ToastUtil.showShortToast(ShopCartActivity.this, "您还没有选择宝贝!");
                }

                break;
            case R.id.tv_shop_delete:    // 移除删除
                // The ids are rebuilt from the current checks, and the dialog text depends on
                // their count; for example, 3 lines gives 确定要删除这 3 件商品吗?.
                collectSelectedCarIds();  // 收集选中商品的carIds
                if (selectedCarIds.size()>0) {
                    DialogUtils.createDialog(this,
                            selectedCarIds.size() == 1 ? "确定要删除该商品吗?" : ("确定要删除这 " + selectedCarIds.size() + " 件商品吗?"),
                            "",
                            "确定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteSelectedCarts();  // 删除商品
                                }
                            }, null).show();
                } else {
                    ToastUtil.showShortToast(this, "您还没有选择宝贝哦!");
                }
                break;
            case R.id.tv_null_ninterface: //空景点击去逛逛
                // The empty-view text opens the sale screen through ActivityUtils.
                ActivityUtils.startActivity(ShopCartActivity.this, SaleActivity.class, true);
                break;
            case R.id.tv_shop_collection:  // 移入收藏
                // Only checked on-shelf lines contribute goods ids; with none, the toast is shown
                // and no request is made.
                collectSelectedIds();
                if (selectedGoodIds.size() > 0) {
                    collectGoods();
                } else {
                    ToastUtil.showShortToast(this, "您还没有选择宝贝哦!");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (110==requestCode) {    // 订单确认支付界面
            settlementBusinesses.clear();
        }
    }

    /**
     * 将选中的商品收藏
     */
    private void collectGoods() {
        GsonRequest<BaseBean> request = new GsonRequest<BaseBean>("https://api.example/shop-app/app/v1/md/add/all/addCollect", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("goodsIds", selectedGoodIds + "");
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if ("000000".equals(baseBean.code)) {  //成功收藏
                    ToastUtil.showShortToast(ShopCartActivity.this, "宝贝收藏成功,可以在我的 - 我的收藏中查看!");
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, false);
    }

    /**
     * 创建要结算的商品数组
     */
    private void buildSettlementList() {
        settlementBusinesses.clear();
        // 同步商家选中状态
        for (int i=0; i<businessList.size(); i++) {
            Business business = businessList.get(i);
            ArrayList<Business.Commodity> cList = business.getGroup();
            for (int j=0; j<cList.size(); j++) {
                if (cList.get(j).isChoosed()) {  // 商品是选中的,但商家是未选中
                    if (!business.isChoosed()) {
                        business.setChoosed(true);
                    }
                }
            }
        }
        // 创建结算数组
        for (int i=0; i<businessList.size(); i++) {
            Business business = businessList.get(i);
            if (business.isChoosed()) {   // 商家选中了
                AddBusiness settlementBusiness = new AddBusiness();   // 需要传递的商家对象
                settlementBusiness.setSupplierName(business.getSupplierName());   // 商家名
                ArrayList<AddCommodity> addCommodities = new ArrayList<>();  // 初始化商品数组
                ArrayList<Business.Commodity> group = business.getGroup();  //商品数组
                for (int j=0; j<group.size(); j++) {   // 遍历商品数组
                    Business.Commodity sourceCommodity = group.get(j);
                    if (sourceCommodity.isChoosed()) {   // 添加选中的商品到列表
                        AddCommodity addCommodity = new AddCommodity();
                        addCommodity.setPictureIcon(sourceCommodity.getPictureIcon());  //商品图片
                        addCommodity.setGoodsName(sourceCommodity.getGoodsName());  //商品名称
                        addCommodity.setGoodsPackage(sourceCommodity.getGoodsPackage());  //商品套装
                        addCommodity.setNormsPrice(sourceCommodity.getNormsPrice());  //商品单价
                        addCommodity.setCount(sourceCommodity.getCount());  //商品购物车数
                        addCommodity.setNormsId(sourceCommodity.getNormsId());  //商品套装ID
                        addCommodity.setCarId(sourceCommodity.getCarId());
                        addCommodity.setPostId(sourceCommodity.getPostId());// 单品邮费
                        addCommodity.setStatus(sourceCommodity.getStatus());// 单品是否已上架
                        addCommodities.add(addCommodity);
                    }
                }
                settlementBusiness.setGroup(addCommodities);   // 设置商品数据
                settlementBusinesses.add(settlementBusiness);   // 添加到结算集合
            }
        }
    }

    /**
     * 得到选中的商品IDS,商家IDS
     */
    private void collectSelectedIds() {
        for (int i = 0; i < businessList.size(); i++) {
            Business business = businessList.get(i);
            if (business.isChoosed()) {
                if (!selectedSupplierIds.contains(business.getSupplierId())) {
                    selectedSupplierIds.add(business.getSupplierId());
                }
            } else {
                if (selectedSupplierIds.size()>0 && selectedSupplierIds.contains(business.getSupplierId())) {
                    int position = selectedSupplierIds.indexOf(business.getSupplierId());
                    selectedSupplierIds.remove(position);
                }
            }

            ArrayList<Business.Commodity> group = business.getGroup();
            for (int j = 0; j < group.size(); j++) {
                Business.Commodity commodity = group.get(j);
                // Favorites take only lines that are both checked and on shelf (status 1).
                if (commodity.isChoosed() && 1==commodity.getStatus()) {   // 选中并且是上架了,才能移入收藏
                    if (!selectedGoodIds.contains(commodity.getGoodId())) {
                        selectedGoodIds.add(commodity.getGoodId());
                    }
                } else {
                    if (selectedGoodIds.size()>0 && selectedGoodIds.contains(commodity.getGoodId())) {
                        int position = selectedGoodIds.indexOf(commodity.getGoodId());
                        selectedGoodIds.remove(position);
                    }
                }
            }
        }
    }

    /**
     * 删除购物车里选中商品
     */
    private void deleteSelectedCarts() {
        GsonRequest<BaseBean> request = new GsonRequest<BaseBean>("https://api.example/shop-app/app/v1/md/b2cshopping/delallshopping", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", selectedCarIds+"");
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean body = response.get();
                if ("000000".equals(body.code)) {
                    selectedCarIds.clear();
                    clearSelectedItems();
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    /**
     * 收集要删除的CarIds
     */
    private void collectSelectedCarIds() {
        // Rebuilt from the loaded lines on each call. Checked lines are collected whatever
        // their shelf status.
        selectedCarIds.clear();
        for (int i = 0; i < businessList.size(); i++) {
            Business business = businessList.get(i);
            ArrayList<Business.Commodity> group = business.getGroup();
            for (int j = 0; j < group.size(); j++) {
                Business.Commodity commodity = group.get(j);
                if (commodity.isChoosed()) {
                    if (!selectedCarIds.contains(commodity.getCarId())) {
                        selectedCarIds.add(commodity.getCarId());
                    }
                } else {
                    if (selectedCarIds.size()>0 && selectedCarIds.contains(commodity.getCarId())) {
                        int position = selectedCarIds.indexOf(commodity.getCarId());
                        selectedCarIds.remove(position);
                    }
                }
            }
        }
    }

    /**
     * 删除商品
     */
    private void clearSelectedItems() {
        ArrayList<Business> selectedBusiness = new ArrayList<>();
        for (int i = 0; i < businessList.size(); i++) {
            Business business = businessList.get(i);
            ArrayList<Business.Commodity> removeItems = new ArrayList<>();
            ArrayList<Business.Commodity> group = business.getGroup();
            if(business.isChoosed()) {
                selectedBusiness.add(business);
            } else {
                for (int j = 0; j < group.size(); j++) {
                    Business.Commodity commodity = group.get(j);
                    if (commodity.isChoosed()) {
                        removeItems.add(commodity);
                    }
                }
                group.removeAll(removeItems);
            }
        }
        // Sellers are removed after the loop so the index loop above is not disturbed.
        businessList.removeAll(selectedBusiness);

        //还原编辑区域状态
        totalText.setVisibility(View.VISIBLE);
        settlementText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        postageText.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        checkAllBox.setChecked(false);    // 取消选中
        updateTotal();


        //剩余商家或商品较少时重新请求第一页
        if(businessList.size()==0) {
            Logger.e("AAAAA==" + 0);
            updateCarts.clear();   // 重新判断批量修改的数量,因为此时的位置已经不是删除之前的位子了
            pageNo=1;
            // Dropping the adapter makes refreshAdapter build and attach a new one when the
            // reloaded page arrives.
            cartAdapter = null;
            loadCartList(vipState);
        } else if (businessList.size()>=4) {
            cartAdapter.notifyDataSetChanged();
        } else {
            int count = 0;
            for (int i = 0; i < businessList.size(); i++) {
                count += businessList.get(i).getGroup().size();
            }
            if (count>6) {
                cartAdapter.notifyDataSetChanged();
                Logger.e("AAAAA>6/"+count);
            } else {
                Logger.e("AAAAA<6/"+count);
                pageNo=1;
                // Unlike the empty-cart branch, this reload keeps updateCarts, so buffered
                // quantities are still sent on the next flush.
                cartAdapter = null;
                loadCartList(vipState);
            }
        }
    }

    @Subscribe
    public void refreshShop(String info) {
        if ("refresh_refresh_shoppingcart".equals(info)) {
            settlementBusinesses.clear();   //清除结算列表
            resetAfterRemoval();
        }
    }

    /**
     * 处理删除后的购物车数据
     */
    private void resetAfterRemoval() {
        ArrayList<Business> selectedBusiness = new ArrayList<>();
        for (int i = 0; i < businessList.size(); i++) {
            Business business = businessList.get(i);
            business.setChoosed(false); // 商家选中标识还原为false
            ArrayList<Business.Commodity> removeItems = new ArrayList<>();
            // Must be assigned before isGroupAllChoosed is called, since that method reads this
            // field.
            commodityGroup = business.getGroup();
            if (commodityGroup != null && commodityGroup.size() > 0) {
                if (isGroupAllChoosed()) {
                    selectedBusiness.add(business);
                } else {
                    for (int j = 0; j < commodityGroup.size(); j++) {
                        Business.Commodity commodity = commodityGroup.get(j);
                        if (commodity.isChoosed()) {
                            removeItems.add(commodity);
                        }
                    }
                    commodityGroup.removeAll(removeItems);
                }
            }
        }
        businessList.removeAll(selectedBusiness);

        //还原编辑区域状态
        totalText.setVisibility(View.VISIBLE);
        settlementText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        postageText.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        checkAllBox.setChecked(false);    // 取消选中
        updateTotal();


        // If no sellers remain, buffered quantity edits are dropped and the cart is reloaded from
        // page 1 with a new adapter.
        if(businessList.size()==0) {      //如果没有商家了,清除数据，请求网络
            Logger.e("AAAAA==" + 0);
            updateCarts.clear();   // 重新判断批量修改的数量,因为此时的位置已经不是删除之前的位子了
            pageNo=1;
            cartAdapter = null;
            loadCartList(vipState);
        } else if (businessList.size()>=4) {   //大于4家商家,刷新数据
            cartAdapter.notifyDataSetChanged();
        } else {
            int count = 0;
            for (int i = 0; i < businessList.size(); i++) {
                count += businessList.get(i).getGroup().size();  //获取商品数总数
            }
            if (count>6) {
                cartAdapter.notifyDataSetChanged();   // 商家数小于4,但总商品大于6,刷新适配器
                Logger.e("AAAAA>6/"+count);
            } else {
                Logger.e("AAAAA<6/"+count);         //商家数小于4,商品总数也小于6
                pageNo=1;
                cartAdapter = null;
                loadCartList(vipState);
            }
        }
    }

    /**
     * 判断组内商品是否全部选中
     */
    private boolean isGroupAllChoosed() {
        boolean isAllChoosed = true;
        for (Business.Commodity commodity : commodityGroup) {
            if (!commodity.isChoosed()) {
                isAllChoosed = false;
                break;
            }
        }
        return isAllChoosed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);//取消订阅EventBus
    }

    /**
     * 用户点击手机的返回按钮时,先同步修改过的购物车数量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK && updateCarts.size() > 0){
            updateCartOnServer();
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 同步更新修改的商品数量到服务器
     */
    private void updateCartOnServer() {
        // 为第一条数据添加时间戳和签名
        for (int i=0; i<updateCarts.size(); i++) {
            if (i==0) {
                HashMap<String, String> params = new HashMap<String, String>();
                RUpdataShopCart updataShopCart = updateCarts.get(0);
                params.put("count", updataShopCart.getCount()+"");
                params.put("carId", updataShopCart.getCarId()+"");
                params.put("t", System.currentTimeMillis() + "");
                String content = CryptoUtil.buildSignString(params);
                String sign = CryptoUtil.md5Sign(content);
                // The same t value used in the signed string is stored on the entry, so the server
                // receives matching t and sign.
                updataShopCart.setT(params.get("t"));
                updataShopCart.setSign(sign);
            }
        }

        StringRequest request = new StringRequest("https://api.example/shop-app/app/v1/md/updata/shoppingcar", RequestMethod.POST);
        Gson gson = new Gson();
        String json = gson.toJson(updateCarts);
        request.setDefineRequestBodyForJson(json);
        Logger.e(json);
        request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String  data = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        Logger.e("更新成功");
                        updateCarts.clear();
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
     *  修改商品信息
     * @param carId   carID
     * @param count   购物车里的数量
     */
    private void updateCartCount(int carId, int count) {
        RUpdataShopCart  updataShopCart = new RUpdataShopCart();
        if (updateCarts.size()==0) {   // 如果是空的,直接添加一个数据
            updataShopCart.setCarId(carId);
            updataShopCart.setCount(count);
        } else {
            for (int i=0; i<updateCarts.size(); i++) {   // 如果不为空,则遍历修改
                RUpdataShopCart uShopCart = updateCarts.get(i);
                if (uShopCart.getCarId()==carId) {  // 匹配,同一个CarId,删除那个重新换为新数据
                    updateCarts.remove(uShopCart);
                    updataShopCart.setCarId(carId);
                    updataShopCart.setCount(count);
                } else {
                    updataShopCart.setCarId(carId);
                    updataShopCart.setCount(count);
                }
            }
        }
        // Runs on both paths, so the new or replacing entry is appended once per call.
        updateCarts.add(updataShopCart);
    }
}
