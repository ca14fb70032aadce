/*
 * Shows one supplier's shopping cart, loaded from the server for the member id in preferences and
 * the supplier id passed in the intent, and lets the user tick rows, change quantities, delete
 * rows and move on to order confirmation. Every path reads and writes shopCartList, the one list
 * behind the adapter, and each change to a row's chosen flag or count is followed by
 * calculateTotal so the footer stays in step. Quantity changes are queued by recordGoodsUpdate and
 * sent in one batch by syncUpdates when the activity pauses or edit mode starts, skipping goods
 * deleted in the meantime. After a delete or a sync it posts string refresh events over EventBus,
 * and an incoming "refresh_shopping_cart" event reloads the whole cart.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.life.RecommendGoodsDetailActivity;
import com.zenriren.provincefubao.module.my.bean.AddGoods;
import com.zenriren.provincefubao.module.my.bean.UpdataGoods;
import com.zenriren.provincefubao.module.my.bean.WDCShopCart;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.AmountView;
import com.zenriren.provincefubao.view.AmountView_two;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single onClick handles every header, footer and empty-state control registered in initView,
 * choosing the action by view id.
 */
public class DCShopCartActivity extends BaseActivity implements View.OnClickListener {

    private TextView editButton;
    private TextView completeButton;
    private RecyclerView recyclerView;
    private CheckBox checkAllBox;
    private TextView totalPriceText;
    private TextView settlementText;
    private TextView deleteText;
    private RelativeLayout totalLayout;
    private ScrollView scrollView;
    private LinearLayout shopLayout;
    private LoadService loadService;
    private View dcShopView;
    private TextView shopNameText;
    private View dcShopTwoView;
    private ImageView nullImage;
    private TextView nullText;

    private DecimalFormat priceFormat;
    /**
     * Sum of newPrice times count over the chosen rows; calculateTotal rebuilds it from zero each
     * time rather than adjusting it.
     */
    private double totalPrice = 0;
    /**
     * Total quantity of the chosen rows, not the number of rows: two chosen rows with counts 2 and
     * 3 show 5 on the settlement label.
     */
    private int checkedCount = 0;
    /**
     * Read from the intent in initData, defaulting to 0, then sent with the load and sync requests
     * and passed on to the detail and confirmation screens.
     */
    private int supplierId;
    private CommonAdapter<WDCShopCart.DCShopCart.ShopCart> adapter;
    /**
     * loadCartData appends to this list with addAll, so every caller that reloads clears it first
     * to avoid duplicate rows.
     */
    private ArrayList<WDCShopCart.DCShopCart.ShopCart> shopCartList = new ArrayList<>();
    /**
     * Ids of the chosen rows, brought up to date by collectSelectedIds just before a delete and
     * sent to the server in its toString form.
     */
    private ArrayList<Integer> selectedCartIds = new ArrayList<>();
    /**
     * Rebuilt by collectSelectedGoods before settlement; only its size is read here, as the test
     * that something is chosen.
     */
    private ArrayList<AddGoods> addGoodsList = new ArrayList<>();
    private boolean initialFlag = true;
    /**
     * Quantity changes waiting for syncUpdates; it is cleared only after a sync whose response
     * code matches, so failed syncs are retried on the next flush.
     */
    private ArrayList<UpdataGoods> updateGoodsList = new ArrayList<>();
    /**
     * Comma-terminated goods numbers of rows deleted since the last successful sync, for example
     * "A1,B2,"; syncUpdates drops queued changes for these goods.
     */
    private String deletedGoodsNos = "";
    /**
     * The chosen row objects themselves, passed as a list extra to the order confirmation screen.
     */
    private ArrayList<WDCShopCart.DCShopCart.ShopCart> selectedCartList = new ArrayList<>();
    /**
     * Taken from the first row of the loaded cart, since every row is assumed to share one
     * supplier.
     */
    private String supplierName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dc_shopcart;
    }

    @Override
    protected void initView() {

        // Registered here and unregistered in onDestroy; eventbusmsg receives the String events
        // posted while the activity exists.
        EventBus.getDefault().register(this);

        // The "0.00" pattern always gives two decimals, so 12.5 shows as "12.50" and 3 as "3.00".
        priceFormat = new DecimalFormat("0.00");

        findViewById(R.id.iv_shop_return).setOnClickListener(this);

        editButton = (TextView) findViewById(R.id.tv_shop_edit);
        editButton.setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.tv_shop_complete);
        completeButton.setOnClickListener(this);

        totalLayout = (RelativeLayout) findViewById(R.id.Rll_total);

        checkAllBox = (CheckBox) findViewById(R.id.cb_sho_checkall);
        checkAllBox.setOnClickListener(this);

        totalPriceText = (TextView) findViewById(R.id.tv_shop_total);
        // Footer starts at a zero total in the same format calculateTotal later writes.
        totalPriceText.setText("合计:\u00a50.00");

        settlementText = (TextView) findViewById(R.id.tv_shop_settlement);
        settlementText.setOnClickListener(this);
        // checkedCount is still 0 here, so the label starts with a count of zero.
        settlementText.setText("去结算 ( " + checkedCount + " )");

        deleteText = (TextView) findViewById(R.id.tv_shop_delete);
        deleteText.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.sv_shop);

        shopLayout = (LinearLayout) findViewById(R.id.ll_dc_shop);

        recyclerView = (RecyclerView) findViewById(R.id.rv_shop);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        dcShopView = findViewById(R.id.v_dc_shop);

        shopNameText = (TextView) findViewById(R.id.tv_shopsname);

        dcShopTwoView = findViewById(R.id.v_dc_shop_two);

        nullImage = (ImageView) findViewById(R.id.iv_null_ninterface);

        nullText = (TextView) findViewById(R.id.tv_null_ninterface);

        // The empty-state text doubles as a link; onClick opens the supplier's recommend screen
        // from it.
        nullText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The extra key is used as it stands here; a missing extra leaves supplierId at 0.
        supplierId = getIntent().getIntExtra("supplieid",0);
        // The request starts before loadService is assigned below, and its callbacks call
        // loadService, so they depend on the response arriving after this method has finished.
        loadCartData();

        // Wraps shopLayout with loading, empty and error states, starting on loading; reloading
        // from the error state shows loading again and repeats the request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(shopLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadCartData();
                    }
                });
    }

    /**
     * Fetches the cart and picks one of three displays: rows shown when the code matches and the
     * list is non-empty, the empty-state views when the code does not match, and the error state
     * when the body is null or the request fails. A matching code with an empty list changes no
     * visibility at all.
     */
    private void loadCartData() {
        GsonRequest<WDCShopCart> gsonRequest = new GsonRequest<WDCShopCart>("https://api.shop.example/mall-app/app/v1/md/cp/selectShoppCar",RequestMethod.POST,WDCShopCart.class);

        HashMap<String, String> params = new HashMap<>();
        // Member id comes from shared preferences, with an empty string when none is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        params.put("supplierId",""+supplierId);

        request(0, gsonRequest, params, new HttpCallback<WDCShopCart>() {
            @Override
            public void onSucceed(int what, Response<WDCShopCart> response) {
                WDCShopCart dcShopCart = response.get();
                if (dcShopCart != null) {
                    // Success is shown for any non-null body, even one whose code does not match,
                    // so the empty-state views inside shopLayout can become visible.
                    loadService.showSuccess();
                    if ("000000".equals(dcShopCart.code)){
                        ArrayList<WDCShopCart.DCShopCart.ShopCart> shopCarts = dcShopCart.getData().getList();
                        if (shopCarts != null && shopCarts.size()>0) {
                            nullImage.setVisibility(View.GONE);
                            nullText.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            dcShopView.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            shopNameText.setVisibility(View.VISIBLE);
                            dcShopTwoView.setVisibility(View.VISIBLE);
                            supplierName = shopCarts.get(0).getSupplierName();
                            shopNameText.setText(shopCarts.get(0).getSupplierName());
                            // Appends rather than replaces, which is why removeChosenItems and
                            // eventbusmsg clear the list before calling this method.
                            shopCartList.addAll(shopCarts);
                            refreshCartList();
                        }
                    }else {
                        scrollView.setVisibility(View.GONE);
                        shopNameText.setVisibility(View.GONE);
                        dcShopTwoView.setVisibility(View.GONE);
                        dcShopView.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        nullImage.setVisibility(View.VISIBLE);
                        nullText.setVisibility(View.VISIBLE);
                    }
                }else {
                    shopNameText.setVisibility(View.GONE);
                    dcShopTwoView.setVisibility(View.GONE);
                    dcShopView.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    nullImage.setVisibility(View.GONE);
                    nullText.setVisibility(View.GONE);
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WDCShopCart> response) {
                // Network failure gives the same display as a null body: everything hidden and the
                // error state shown, from which onReload retries.
                shopNameText.setVisibility(View.GONE);
                dcShopTwoView.setVisibility(View.GONE);
                dcShopView.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                nullImage.setVisibility(View.GONE);
                nullText.setVisibility(View.GONE);
                loadService.showCallback(ErrorCallback.class);

            }
        },true,false);

    }
    /**
     * Builds the adapter once over shopCartList and afterwards only notifies it; callers that set
     * adapter to null force a fresh adapter that rebinds every row, as applyCheckAll does.
     */
    private void refreshCartList() {
        if (adapter == null){
            adapter = new CommonAdapter<WDCShopCart.DCShopCart.ShopCart>(this,R.layout.item_dc_shopcart,shopCartList) {
                @Override
                protected void convert(ViewHolder holder, WDCShopCart.DCShopCart.ShopCart shopCart, int position) {
                    bindItem(holder,shopCart,position);
                }

                // Runs on every bind, including recycled views, so each listener and visibility is
                // set again here for the current row.
                private void bindItem(ViewHolder holder, final WDCShopCart.DCShopCart.ShopCart shopCart, int position) {
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_info_shop);
                    // A click listener, not a check-change listener, so the setChecked call below
                    // does not fire it while binding.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Writes the box's new state into the row, then makes the check-all
                            // box mirror whether every row is now chosen.
                            shopCart.setChoosed(((CheckBox) view).isChecked());
                            if (isAllChosen()) {
                                checkAllBox.setChecked(true);
                            } else {
                                checkAllBox.setChecked(false);
                            }
                            calculateTotal();
                        }
                    });
                    //勾选状态
                    checkBox.setChecked(shopCart.isChoosed());
                    //商品名称
                    TextView goodsName = (TextView) holder.getView(R.id.tv_goods_name);
                    goodsName.setText(shopCart.getGoodsName());
                    //原价
                    TextView oldPrice = (TextView)holder.getView(R.id.tv_goods_oldprice);
                    oldPrice.setText("\u00a5" +priceFormat.format(shopCart.getOldPrice()));
                    // setFlags replaces all paint flags, so only strike-through and anti-alias
                    // remain on the old price.
                    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                    //现价
                    TextView goodsPrice = (TextView) holder.getView(R.id.tv_goods_price);
                    goodsPrice.setText("\u00a5" +priceFormat.format(shopCart.getNewPrice()));
                    //加减
                    AmountView amountView = (AmountView) holder.getView(R.id.am_shop);
                    // Both amount views are capped at 999 regardless of the row's stock; stock is
                    // enforced only by the warning label and the settlement check.
                    amountView.setGoods_storage(999);
                    amountView.setAmount(""+shopCart.getGoodsCount());

                    AmountView_two amountViewTwo = (AmountView_two) holder.getView(R.id.am_shop_two);
                    amountViewTwo.setGoods_storage(999);
                    amountViewTwo.setAmount(""+shopCart.getGoodsCount());

                    //商品图片
                    ImageView pic = (ImageView) holder.getView(R.id.iv_item_shop);
                    Glide
                            .with(DCShopCartActivity.this)
                            .load(shopCart.getMainPicture())
                            .centerCrop()
                            .placeholder(R.mipmap.life_no_pic)
                            .into(pic);
                    //已下架或库存不足标识
                    ImageView offShelf = (ImageView) holder.getView(R.id.iv_item_shop_two);

                    final TextView kuncun = (TextView) holder.getView(R.id.tv_kucun);
                    // The stock warning shows whenever the quantity exceeds stock, for example a
                    // count of 5 against a stock of 3.
                    if (shopCart.getGoodsCount()>shopCart.getKcGoodsCount()) {
                        kuncun.setVisibility(View.VISIBLE);
                    }else {
                        kuncun.setVisibility(View.GONE);
                    }

                    // Three cases: status 1 with stock above zero is editable and opens details,
                    // status 1 with zero stock is marked out of stock, and any other status is
                    // marked off shelf.
                    if (1 == shopCart.getGoodsStatus()) {
                        if (shopCart.getKcGoodsCount()>0) {
                            offShelf.setVisibility(View.GONE);
                            amountView.setVisibility(View.VISIBLE);
                            amountViewTwo.setVisibility(View.GONE);
                            holder.getView(R.id.v_shop_item).setBackgroundColor(getResources().getColor(R.color._eeeeee));

                            // Each change updates the warning, the row's count, the footer total
                            // and the queue that syncUpdates sends later.
                            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                                @Override
                                public void onAmountChanged(View v,final int goodsAmount) {
                                    if (goodsAmount >shopCart.getKcGoodsCount()){
                                        kuncun.setVisibility(View.VISIBLE);
                                    }else {
                                        kuncun.setVisibility(View.GONE);
                                    }
                                    shopCart.setGoodsCount(goodsAmount);
                                    calculateTotal();
                                    recordGoodsUpdate(shopCart.getGoodsNo(), goodsAmount);
                                }
                            });
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sums the quantities of all chosen rows, whether or not this
                                    // row is chosen; chosen counts 2 and 1 pass a shopCartCount of
                                    // 3. The loop's local shopCart is scoped to the loop body, so
                                    // the extras after it read the bound row.
                                    int totalCount = 0;
                                    for (int i = 0; i < shopCartList.size(); i++) {
                                        WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
                                        if (shopCart.isChoosed()) {
                                            totalCount = totalCount + shopCart.getGoodsCount();
                                        }
                                    }

                                    Intent intent = new Intent(DCShopCartActivity.this,RecommendGoodsDetailActivity.class);
                                    intent.putExtra("goodsNo",shopCart.getGoodsNo());
                                    intent.putExtra("goodsCount",shopCart.getGoodsCount());
                                    intent.putExtra("initCount",shopCart.getGoodsCount());
                                    intent.putExtra("shopCartCount",totalCount);
                                    intent.putExtra("supplierId",supplierId);
                                    intent.putExtra("shopcart",1);
                                    intent.putExtra("refresh",true);
                                    startActivity(intent);
                                }
                            };
                            // The image and the text area share one listener, so either opens the
                            // goods detail.
                            holder.getView(R.id.iv_item_shop).setOnClickListener(listener);
                            holder.getView(R.id.ll_jump_details).setOnClickListener(listener);
                        }else {
                            amountView.setVisibility(View.VISIBLE);
                            amountViewTwo.setVisibility(View.VISIBLE);
                            offShelf.setVisibility(View.VISIBLE);
                            Glide.with(DCShopCartActivity.this).load(R.mipmap.ku_icon).into(offShelf);
                            amountView.setFocusable(false);
                            amountView.setBackgroundColor(getResources().getColor(R.color._1e1e1e));
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtil.showShortToast(DCShopCartActivity.this, "商品库存不足,请从购物车移除!");
                                }
                            });
                        }
                    } else {
                        // Off-shelf rows hide the editable amount view, show the other one and a
                        // shelf image, and tapping the row only shows a removal hint.
                        offShelf.setVisibility(View.VISIBLE);
                        amountView.setVisibility(View.GONE);
                        amountViewTwo.setVisibility(View.VISIBLE);
                        Glide.with(DCShopCartActivity.this).load(R.mipmap.down_icon).into(offShelf);
                        amountView.setFocusable(false);
                        amountView.setBackgroundColor(getResources().getColor(R.color._1e1e1e));
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtil.showShortToast(DCShopCartActivity.this, "商品已下架,请从购物车移除!");
                            }
                        });
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes both footer values from every chosen row: chosen rows priced 12.5 with count 2
     * and 3.0 with count 1 give a total of 28.00 and a count of 3.
     */
    private void calculateTotal() {
        totalPrice = 0;
        checkedCount = 0;
        for (int i = 0; i < shopCartList.size(); i++) {
            WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
            if(shopCart.isChoosed()) {
                checkedCount = checkedCount + shopCart.getGoodsCount();
                totalPrice = totalPrice + (shopCart.getNewPrice()*shopCart.getGoodsCount());
            }
        }
        totalPriceText.setText("合计:\u00a5" +priceFormat.format(totalPrice));
        settlementText.setText("去结算 ( " + checkedCount + " )");
    }
    /**
     * Stops at the first unchosen row; an empty cart returns true.
     */
    private boolean isAllChosen() {
        boolean isChosen = true;
        for (WDCShopCart.DCShopCart.ShopCart shopCart : shopCartList) {
            if(!shopCart.isChoosed()) {
                isChosen = false;
                return isChosen;
            }
        }
        return isChosen;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_return:
                finish();
                break;
            // Entering edit mode swaps the header buttons, replaces the total and settlement with
            // delete, clears every choice, and sends any pending quantity changes.
            case R.id.tv_shop_edit:
                editButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                totalPriceText.setVisibility(View.GONE);
                settlementText.setVisibility(View.GONE);
                deleteText.setVisibility(View.VISIBLE);
                // Unchecking the footer box first makes applyCheckAll copy the unchecked state to
                // every row.
                checkAllBox.setChecked(false);
                applyCheckAll();
                if (updateGoodsList.size()>0) {
                    syncUpdates();
                }
                break;
            // Leaving edit mode restores the total and settlement views and clears all choices in
            // the same way.
            case R.id.tv_shop_complete:
                editButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.GONE);
                totalPriceText.setVisibility(View.VISIBLE);
                settlementText.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.GONE);
                checkAllBox.setChecked(false);
                applyCheckAll();
                break;
            // The click has already toggled the box when this runs, so applyCheckAll copies its
            // new state to every row.
            case R.id.cb_sho_checkall:
                applyCheckAll();
                break;
            case R.id.tv_shop_settlement:
                // Checkout needs at least one chosen row and then checks every row in the cart,
                // chosen or not.
                collectSelectedGoods();
                if (addGoodsList.size() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < shopCartList.size(); i++) {
                        WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
                        // A row passes only when it has status 1, non-zero stock and a count
                        // within stock; the first failing row sets the flag and stops the loop, so
                        // an unchosen off-shelf row still blocks checkout.
                        if (1 == shopCart.getGoodsStatus() && shopCart.getKcGoodsCount()!=0 && shopCart.getGoodsCount()<=shopCart.getKcGoodsCount()){
                            flag = false;
                            continue;
                        } else {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        Intent intent = new Intent(this, DCOrderConfirmActivity.class);
                        intent.setAction("add_shopcart");
                        intent.putExtra("shopcart_list", selectedCartList);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("supplier_name", supplierName);
                        startActivity(intent);
                    }else {
                        ToastUtil.showShortToast(this, "请删除下架或库存不足商品在结算");
                    }
                } else {
                    ToastUtil.showShortToast(this, "请选择商品");
                }
                break;
            case R.id.tv_shop_delete:
                // Refreshes selectedCartIds from the rows, then asks for confirmation; only the
                // positive button runs deleteCarts.
                collectSelectedIds();
                if (selectedCartIds.size() > 0) {
                    // One id gives the single-item question, more give a question that includes
                    // the count.
                    DialogUtils.createDialog(this, selectedCartIds.size() == 1 ? "确定要删除该商品吗?" : "确定要删除这 " + selectedCartIds.size() + " 件商品吗?", "", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCarts();
                        }
                    }, null).show();
                } else {
                    ToastUtil.showShortToast(this, "请选择要删除的商品");
                }
                break;
            case R.id.tv_null_ninterface:
                // From the empty state, opens the supplier's recommend screen and closes this one.
                Intent intent = new Intent(this, CopyBusinessRecommendActivity.class);
                intent.putExtra("supplierId",supplierId);
                startActivity(intent);
                finish();
                break;
        }
    }
    /**
     * Rebuilds both selection lists in cart order; counts and ids go into AddGoods as strings.
     */
    private void collectSelectedGoods() {
        addGoodsList.clear();
        selectedCartList.clear();
        for (int i = 0; i < shopCartList.size(); i++) {
            WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
            if (shopCart.isChoosed()) {
                AddGoods addGoods = new AddGoods();
                addGoods.setGoodsNo(shopCart.getGoodsNo());
                addGoods.setGoodsCount("" + shopCart.getGoodsCount());
                addGoods.setId(""+shopCart.getId());
                addGoodsList.add(addGoods);
                selectedCartList.add(shopCart);
            }
        }
    }
    private void deleteCarts() {

        GsonRequest<BaseBean> gsonRequest = new GsonRequest<BaseBean>("https://api.shop.example/mall-app/app/v1/md/cp/delShoppCar",RequestMethod.POST, BaseBean.class);

        HashMap<String, String> params = new HashMap<>();

        // The id list is sent as its toString form, for example "[12, 34]".
        params.put("carId",selectedCartIds.toString().trim());

        request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                // Only a matching code clears the ids, removes the rows locally and tells other
                // screens to refresh; a failure leaves the cart untouched.
                if ("000000".equals(baseBean.code)) {
                    selectedCartIds.clear();
                    removeChosenItems();
                    EventBus.getDefault().post("refresh_recommend_list");
                    EventBus.getDefault().post("refresh_business_detail_recommend");
                    EventBus.getDefault().post("refresh_recommend_detail");
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        },false,true);
    }
    /**
     * Collects the chosen rows first and removes them together, so the index loop never runs over
     * a list that is shrinking. Their goods numbers go into deletedGoodsNos so syncUpdates skips
     * their queued changes.
     */
    private void removeChosenItems() {
        ArrayList<WDCShopCart.DCShopCart.ShopCart> removedList = new ArrayList<>();
        for (int i = 0; i < shopCartList.size(); i++) {
            WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
            if(shopCart.isChoosed()) {
                removedList.add(shopCart);
                deletedGoodsNos += shopCart.getGoodsNo() + ",";
            }
        }
        shopCartList.removeAll(removedList);
        calculateTotal();
        // After a delete the screen returns to normal mode with nothing chosen.
        editButton.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);
        totalPriceText.setVisibility(View.VISIBLE);
        settlementText.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.GONE);
        checkAllBox.setChecked(false);
        // When nothing is left, the cart is fetched again with a fresh adapter and the server
        // response decides what to show.
        if (shopCartList.size()==0) {
            shopCartList.clear();
            adapter = null;
            loadCartData();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates selectedCartIds in place: chosen rows are added once, unchosen rows are taken out,
     * and ids of rows no longer in the list are left as they are.
     */
    private void collectSelectedIds() {

        if (shopCartList != null && shopCartList.size() > 0) {
            for (int i = 0; i < shopCartList.size(); i++) {
                WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
                if (shopCart.isChoosed()) {
                    if (!selectedCartIds.contains(shopCart.getId())) {
                        selectedCartIds.add(shopCart.getId());
                    }
                }else {
                    if (selectedCartIds.size()>0 && selectedCartIds.contains(shopCart.getId())) {
                        // The position is looked up first so remove works by position and removes
                        // that id's entry.
                        int index = selectedCartIds.indexOf(shopCart.getId());
                        selectedCartIds.remove(index);
                    }
                }
            }
        }
    }

    /**
     * Copies the check-all state to every row, discards the adapter so a new one rebinds every
     * row, then recomputes the footer; an empty cart changes nothing, footer included.
     */
    private void applyCheckAll() {
        if (shopCartList != null && shopCartList.size() > 0) {
            for (int i = 0; i < shopCartList.size(); i++) {
                shopCartList.get(i).setChoosed(checkAllBox.isChecked());
            }
            adapter = null;
            refreshCartList();
            calculateTotal();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending quantity changes are sent whenever the screen is left.
        if (updateGoodsList.size()>0) {
            syncUpdates();
        }
    }
    private void syncUpdates() {
        // skip pending count changes of goods that were deleted in the meantime
        if (!TextUtils.isEmpty(deletedGoodsNos)) {
            ArrayList<UpdataGoods> garbageList = new ArrayList<>();
            for (int i = 0; i < updateGoodsList.size(); i++) {
                UpdataGoods update = updateGoodsList.get(i);
                // Matching is by substring of the comma string, so with "A1,B2," queued a change
                // for B2 is dropped.
                if (deletedGoodsNos.contains(update.getGoodsNo())) {
                    garbageList.add(update);
                }
            }
            updateGoodsList.removeAll(garbageList);
            // When every pending change belonged to a deleted row, no request is made and
            // deletedGoodsNos is kept.
            if (updateGoodsList.size() == 0) {
                return;
            }
        }
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<BaseBean>("https://api.shop.example/mall-app/app/v1/md/cp/addShoppCar",RequestMethod.POST, BaseBean.class);

        HashMap<String, String> params = new HashMap<>();
        // The whole queue goes as one JSON list together with the supplier and member ids.
        params.put("list",new Gson().toJson(updateGoodsList));
        params.put("supplierId",String.valueOf(supplierId));
        params.put("memberId",MyApplication.prefs.getString("member_id",""));

        request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                // A matching code clears the queue and the deleted numbers and tells other screens
                // to refresh; any other result keeps the queue for the next flush.
                if ("000000".equals(baseBean.code)) {
                    Logger.e("更新成功");
                    deletedGoodsNos = "";
                    updateGoodsList.clear();
                    EventBus.getDefault().post("refresh_recommend_list");
                    EventBus.getDefault().post("refresh_business_detail_recommend");
                    EventBus.getDefault().post("refresh_recommend_detail");
                }else {
                    Logger.e("更新失败");
                }

            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        },true,false);
    }
    /**
     * Builds an entry for the goods number and count, and when the queue already holds that goods
     * number removes the old entry, so the latest count replaces the earlier one. Queue [A1:2]
     * becomes [A1:3] after A1 changes to 3; the entry always goes at the end.
     */
    private void recordGoodsUpdate(String goodsNo, int goodsAmount) {
        UpdataGoods update = new UpdataGoods();
        if (updateGoodsList.size() == 0) {
            update.setGoodsNo(goodsNo);
            update.setGoodsCount(String.valueOf(goodsAmount));
        } else {
            for (int i = 0; i < updateGoodsList.size(); i++) {
                UpdataGoods item = updateGoodsList.get(i);
                if (item.getGoodsNo().equals(goodsNo)) {
                    updateGoodsList.remove(item);
                    update.setGoodsNo(goodsNo);
                    update.setGoodsCount(String.valueOf(goodsAmount));
                }else {
                    update.setGoodsNo(goodsNo);
                    update.setGoodsCount(String.valueOf(goodsAmount));
                }
            }
        }
        updateGoodsList.add(update);
    }
    @Subscribe
    public void eventbusmsg(String msg){
        // Other strings are ignored; the list is cleared and the adapter dropped so the reload
        // does not append to old rows.
        if ("refresh_shopping_cart".equals(msg)) {
            shopCartList.clear();
            adapter = null;
            loadCartData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initView, so no events reach this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
