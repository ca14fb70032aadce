/*
 * Shows the signed-in member's cart for this goods type, grouped by supplier, and handles
 * selection, quantities, totals, favourites, deletion and handing the chosen goods to checkout.
 * loadCartData fills the shared suppliers list, and setupAdapter renders it as an outer list of
 * suppliers, each holding an inner list of goods. Checkbox clicks change the choosed flags on the
 * Supplier and FuBao objects. setSupplierChoosed, updateSupplierChoosed and selectAll keep
 * supplier, goods and check-all states in step, and calculateTotal recomputes the footer from
 * those flags. Settlement, favourites and deletion each walk the same flags to build their request
 * data, and a successful delete or an EventBus event trims the list locally.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.bean.WShopCartFubao;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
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
 * 功能描述 :宝贝购物车
 */
public class FubaoShopCartActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvEdit;
    private TextView tvComplete;
    private LinearLayout llFubaoShop;
    private RecyclerView rvFubaoShop;
    private View viewFubaoShop;
    private RelativeLayout rllTotalFubao;
    private CheckBox cbShopCheckAll;
    private TextView tvShopTotal;
    private TextView tvPostId;
    private TextView tvShopSettlement;
    private ImageView ivNullNinterface;
    private TextView tvNullNinterface;
    private LoadService loadService;
    private RelativeLayout rlFubaoShop;
    private LinearLayout llShopFubao;
    private TextView tvShopCollection;
    private TextView tvShopDelete;

    /**
     * Cart contents as returned by the server, one entry per supplier; the outer adapter is built
     * over this same list object, so it is refilled in place rather than replaced.
     */
    private ArrayList<WShopCartFubao.Supplier> suppliers = new ArrayList<>();
    private CommonAdapter<WShopCartFubao.Supplier> adapter;
    /**
     * Two-decimal pattern used for every price shown: 3.5 becomes "3.50" and 12 becomes "12.00".
     */
    private DecimalFormat priceFormat;
    /**
     * totalPrice, postFee and selectedCount are reset and recomputed from the choosed flags on
     * each calculateTotal call, so they are only valid right after it.
     */
    private double totalPrice = 0;
    private int postFee = 0;
    private int selectedCount = 0;
    /**
     * Cart row ids of the goods chosen for deletion; collectCarIds keeps this in step with the
     * flags across calls, and it is only cleared after a successful delete.
     */
    private ArrayList<Integer> carIds = new ArrayList<>();
    /**
     * Unique goods numbers to add to favourites, rebuilt on each favourites click and cleared
     * after the server accepts them.
     */
    private ArrayList<String> goodsIds = new ArrayList<>();

    /**
     * Goods grouped by supplier that are passed to the order-confirm screen; rebuilt on each
     * settlement click and cleared when that screen returns or a refresh event arrives.
     */
    private ArrayList<AddBusiness> settlementList= new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopcart_fubao;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");

        findViewById(R.id.iv_shop).setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);

        llFubaoShop = (LinearLayout) findViewById(R.id.ll_fubao_shop);
        rvFubaoShop = (RecyclerView) findViewById(R.id.rv_fubaoshop);
        rvFubaoShop.setLayoutManager(new LinearLayoutManager(this));

        viewFubaoShop = findViewById(R.id.view_fubao_shop);
        rllTotalFubao = (RelativeLayout) findViewById(R.id.Rll_total_fubao);
        cbShopCheckAll = (CheckBox) findViewById(R.id.cb_shopcheckall_fubao);
        cbShopCheckAll.setOnClickListener(this);

        tvShopTotal = (TextView) findViewById(R.id.tv_shop_total_fubao);
        tvPostId = (TextView) findViewById(R.id.tv_postid_fubao);
        tvShopSettlement = (TextView) findViewById(R.id.tv_shop_settlement_fubao);
        tvShopSettlement.setOnClickListener(this);

        // Footer starts at zero with a count of 0 until calculateTotal runs after the first
        // selection change.
        tvShopTotal.setText("合计:¥0");
        tvPostId.setText("含运费(¥0)");
        tvShopSettlement.setText("去结算" + " ( " + selectedCount + " )");

        llShopFubao = (LinearLayout) findViewById(R.id.ll_shop_fubao);

        tvShopCollection = (TextView) findViewById(R.id.tv_shop_collection_fubao);
        tvShopCollection.setOnClickListener(this);
        tvShopDelete = (TextView) findViewById(R.id.tv_shop_delete_fubao);
        tvShopDelete.setOnClickListener(this);

        ivNullNinterface = (ImageView) findViewById(R.id.iv_null_ninterface_fubao);
        tvNullNinterface = (TextView) findViewById(R.id.tv_null_ninterface_fubao);
        tvNullNinterface.setOnClickListener(this);

        rlFubaoShop = (RelativeLayout) findViewById(R.id.rl_fubao_shop);

        // The loading view covers llFubaoShop by default until loadCartData shows success or the
        // error view; tapping the error view shows loading again and refetches.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(llFubaoShop, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadCartData();
                    }
                });
    }


    @Override
    protected void initData() {
        // Registration lets refreshShop receive string events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        //获取购物车数据
        loadCartData();
    }


    /**
     * Fetches the cart for the stored member and switches the screen between list, empty state and
     * error view depending on the result.
     */
    private void loadCartData() {
        GsonRequest<WShopCartFubao> gsonRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/selectFuBaoGoodsCar", RequestMethod.POST, WShopCartFubao.class);
        HashMap<String, String> map = new HashMap<>();
        // If no member id is stored, an empty string is sent.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, gsonRequest, map, new HttpCallback<WShopCartFubao>() {
            @Override
            public void onSucceed(int what, Response<WShopCartFubao> response) {
                WShopCartFubao result = response.get();
                // A null parsed body shows the error view; a non-null body with no suppliers is
                // treated as an empty cart, not as an error.
                if (result != null) {
                    loadService.showSuccess();
                    ArrayList<WShopCartFubao.Supplier> data = result.getData();
                    // With data, the edit button, divider, footer and list are shown and the
                    // empty-state image and text are hidden; the else branch does the reverse.
                    if (data != null && data.size() > 0) {
                        tvEdit.setVisibility(View.VISIBLE);
                        viewFubaoShop.setVisibility(View.VISIBLE);
                        rllTotalFubao.setVisibility(View.VISIBLE);
                        ivNullNinterface.setVisibility(View.GONE);
                        tvNullNinterface.setVisibility(View.GONE);
                        rlFubaoShop.setVisibility(View.VISIBLE);

                        // Clearing before addAll keeps a reload from duplicating suppliers already
                        // in the list.
                        if (suppliers.size() > 0) {
                            suppliers.clear();
                        }
                        suppliers.addAll(data);
                        // The first successful load builds the adapter; later loads only notify
                        // it, because it already holds the refilled list.
                        setupAdapter();
                    } else {
                        rlFubaoShop.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        viewFubaoShop.setVisibility(View.GONE);
                        rllTotalFubao.setVisibility(View.GONE);
                        ivNullNinterface.setVisibility(View.VISIBLE);
                        tvNullNinterface.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WShopCartFubao> response) {
                // Network failure shows the same error view as a null body, so reload is offered
                // in both cases.
                loadService.showCallback(ErrorCallback.class);

            }
        }, true, false);
    }

    /**
     * Builds the nested adapters on first use, otherwise just redraws; removeChosenGoods sets
     * adapter to null so an emptied cart gets a fresh one on reload.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter(this, R.layout.item_shopcart_title, suppliers) {
                @Override
                protected void convert(ViewHolder holder, final Object t, int position) {
                    WShopCartFubao.Supplier supplier = (WShopCartFubao.Supplier) t;
                    bindSupplier(holder, supplier, position);
                }

                // position here is the supplier's index in suppliers, and both supplier and goods
                // listeners use it to find the supplier again.
                protected void bindSupplier(ViewHolder holder, final WShopCartFubao.Supplier supplier, final int position) {
                    ((TextView) holder.getView(R.id.tv_shop_title)).setText(supplier.getSupplierName());
                    CheckBox cbSupplier = holder.getView(R.id.cb_shop);
                    cbSupplier.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The supplier flag is set from the box's new state, then
                            // setSupplierChoosed copies it to every goods item and recomputes
                            // totals.
                            supplier.setChoosed(((CheckBox) view).isChecked());
                            setSupplierChoosed(position, ((CheckBox) view).isChecked());
                        }
                    });
                    // Setting the state in code does not fire the click listener, so rebinding a
                    // recycled row only shows the stored flag.
                    cbSupplier.setChecked(supplier.isChoosed());

                    RecyclerView rvGoods = holder.getView(R.id.rv_item_shop);
                    rvGoods.setNestedScrollingEnabled(false);
                    // Each bind creates a new layout manager and, below, a new inner adapter for
                    // that supplier's goods; nested scrolling is off so the outer list does the
                    // scrolling.
                    rvGoods.setLayoutManager(new MyLinearLayoutManager(FubaoShopCartActivity.this));
                    final ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();

                    // A supplier with a null or empty goods list gets no inner adapter at all.
                    if (data != null && data.size() > 0) {
                        rvGoods.setAdapter(new CommonAdapter(FubaoShopCartActivity.this, R.layout.item_shopcart_info_fubao, data) {

                            @Override
                            protected void convert(ViewHolder holder, Object t, int position) {
                                WShopCartFubao.Supplier.FuBao goods = (WShopCartFubao.Supplier.FuBao) t;
                                bindGoods(holder, goods, position);
                            }

                            protected void bindGoods(ViewHolder holder, final WShopCartFubao.Supplier.FuBao goods, final int goodsPosition) {

                                CheckBox cbGoods = holder.getView(R.id.cb_info_shop);
                                cbGoods.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goods.setChoosed(((CheckBox) view).isChecked());
                                        // 传入的是所属供应商的位置
                                        updateSupplierChoosed(position, ((CheckBox) view).isChecked());
                                        // updateSupplierChoosed does not recompute totals, so this
                                        // call is what refreshes the footer after a single goods
                                        // click.
                                        calculateTotal();
                                    }
                                });
                                cbGoods.setChecked(goods.isChoosed());
                                ((TextView) holder.getView(R.id.tv_item_shop_name)).setText(goods.getGoodsName());
                                ((TextView) holder.getView(R.id.tv_shop_configure)).setText(goods.getGoodNorms());
                                // The price is formatted once and used by both branches, e.g. a
                                // new price of 9.9 shows as "¥9.90".
                                String priceString = priceFormat.format(goods.getNewPrice());

                                TextView tvPrice = (TextView) holder.getView(R.id.tv_item_shop_price);
                                LinearLayout llNumLinear = (LinearLayout) holder.getView(R.id.ll_num);
                                TextView tvOffTheRack = (TextView) holder.getView(R.id.tv_xiajia);

                                // Goods with status 1 are drawn as live items with image, quantity
                                // controls and links to details; any other status is drawn greyed
                                // with a placeholder image, struck-through price and no quantity
                                // controls.
                                if (1 == goods.getGoodsStatus()) {
                                    Glide.with(FubaoShopCartActivity.this).load(goods.getMainPicture()).into((ImageView)holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getResources().getColor(R.color._eeeeee));
                                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));

                                    Glide.with(FubaoShopCartActivity.this).load(goods.getMainPicture()).into((ImageView) holder.getView(R.id.iv_item_shop));

                                    tvPrice.setText("¥" + priceString);

                                    llNumLinear.setVisibility(View.VISIBLE);
                                    tvOffTheRack.setVisibility(View.GONE);

                                    // The displayed quantity only changes after the server
                                    // answers, inside updateGoodsCount.
                                    final TextView etAmount = (TextView) holder.getView(R.id.etAmount);
                                    etAmount.setText("" + goods.getGoodsCount());
                                    View btnDecrease = holder.getView(R.id.btnDecrease);
                                    btnDecrease.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Decrease works only above 1. If the result would
                                            // fall below the starting sale quantity it is clamped:
                                            // count 5 with a starting quantity of 5 gives 4, which
                                            // is raised back to 5, so the request is sent with 5
                                            // and a toast is shown.
                                            if (goods.getGoodsCount() > 1) {
                                                int count = goods.getGoodsCount() - 1;
                                                if (count < goods.getInitialSalesNumber()) {
                                                    ToastUtil.showShortToast(mContext, "购买数量不能小于起售数量");
                                                    goods.setGoodsCount(goods.getInitialSalesNumber());
                                                    count = goods.getInitialSalesNumber();
                                                }
                                                updateGoodsCount(goods, etAmount, count);
                                            }
                                        }
                                    });
                                    View btnIncrease = holder.getView(R.id.btnIncrease);
                                    btnIncrease.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Increase is capped at 100: 99 becomes 100 and is
                                            // sent, while at 100 only a toast is shown and no
                                            // request is made.
                                            if (goods.getGoodsCount() < 100) {
                                                int count = goods.getGoodsCount() + 1;
                                                updateGoodsCount(goods, etAmount, count);
                                            } else {
                                                ToastUtil.showShortToast(FubaoShopCartActivity.this, "最多只能买100件");
                                            }
                                        }
                                    });
                                    // Shared by the image and the text block. It posts a string
                                    // event, opens the details screen with the goods number and
                                    // closes this cart.
                                    View.OnClickListener detailsListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            EventBus.getDefault().post("refresh_fubao_details_finish");
                                            Intent intent = new Intent(FubaoShopCartActivity.this, FBGoodsDetailsActivity.class);
                                            intent.putExtra("fbgoods_id", goods.getGoodsNo());
                                            startActivity(intent);
                                            finish();
                                        }
                                    };
                                    holder.getView(R.id.iv_item_shop).setOnClickListener(detailsListener);
                                    holder.getView(R.id.ll_jump_details).setOnClickListener(detailsListener);

                                } else {
                                    // Goods that are not live cannot be opened or changed here;
                                    // tapping the row only shows a toast asking the user to remove
                                    // it.
                                    Glide.with(FubaoShopCartActivity.this).load(R.mipmap.shoppping_pic).into((ImageView) holder.getView(R.id.iv_item_shop));
                                    holder.getView(R.id.v_shop_item).setBackgroundColor(getResources().getColor(R.color._484848));
                                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._eeeeee));

                                    tvPrice.setText("¥" + priceString);
                                    // Sets the paint flags to strike-through plus anti-alias,
                                    // replacing any flags the paint had.
                                    tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                                    llNumLinear.setVisibility(View.GONE);
                                    tvOffTheRack.setVisibility(View.VISIBLE);
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtil.showShortToast(FubaoShopCartActivity.this, "宝贝已下架,请从购物车移除!");
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            };
            // Only the outer list is bound here; inner lists are attached per supplier row as rows
            // are bound.
            rvFubaoShop.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //更新商品数量
    private void updateGoodsCount(final WShopCartFubao.Supplier.FuBao goods, final TextView etAmount, final int num) {
        // Sends the new count for one cart row; the local count and the text follow the server's
        // answer.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/addSumFuBaoGoodsCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("carId", "" + goods.getCarId());
        map.put("goodsCount", "" + num);
        request(0, gsonRequest, map, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean result = response.get();
                // Only result code "000000" counts as success. Another code shows the server's
                // error message and leaves the count as it was, and a null body shows nothing.
                if (result != null && "000000".equals(result.code)) {
                    goods.setGoodsCount(num);
                } else if (result != null) {
                    ToastUtil.showShortToast(FubaoShopCartActivity.this, result.errorMessage);
                }
                // Runs for every non-null or null response, so the text always shows the stored
                // count and the totals match it. onFailed leaves both unchanged.
                etAmount.setText("" + goods.getGoodsCount());
                calculateTotal();
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, false);
    }

    //根据商品选择与否设置供应商是否被选中
    private void updateSupplierChoosed(int index, boolean isChecked) {
        // Recomputes one supplier's flag after one of its goods was clicked, then syncs the
        // check-all box and redraws.
        WShopCartFubao.Supplier supplier = suppliers.get(index);
        ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
        // The supplier follows the clicked state only if every goods item now has that state: with
        // three goods, two chosen, choosing the third makes all three true and the supplier is
        // chosen; unchoosing any one makes them differ and the supplier is set false.
        boolean allSame = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoosed() != isChecked) {
                allSame = false;
                break;
            }
        }
        if (allSame) {
            supplier.setChoosed(isChecked);
        } else {
            supplier.setChoosed(false);
        }
        if (isAllChoosed()) {
            cbShopCheckAll.setChecked(true);
        } else {
            cbShopCheckAll.setChecked(false);
        }
        // Redraw only; the goods click handler calls calculateTotal itself.
        adapter.notifyDataSetChanged();
    }

    //根据供应商选择与否设置商品是否被选中
    private void setSupplierChoosed(int index, boolean isChecked) {
        // Sets one supplier and copies its flag to each of its goods, which overrides any mixed
        // per-goods state.
        WShopCartFubao.Supplier supplier = suppliers.get(index);
        supplier.setChoosed(isChecked);
        ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setChoosed(supplier.isChoosed());
        }
        adapter.notifyDataSetChanged();
        // Check-all is ticked only when every supplier is chosen.
        if (isAllChoosed()) {
            cbShopCheckAll.setChecked(true);
        } else {
            cbShopCheckAll.setChecked(false);
        }
        calculateTotal();
    }

    //供应商是否全被选中
    private boolean isAllChoosed() {
        // An empty list returns true, because there is no supplier to fail the check.
        for (WShopCartFubao.Supplier supplier : suppliers) {
            if (!supplier.isChoosed()) {
                return false;
            }
        }
        return true;
    }

    //全选
    private void selectAll() {
        // Does nothing on an empty cart, so totals are not recomputed in that case.
        if (suppliers != null && suppliers.size() > 0) {
            for (int i = 0; i < suppliers.size(); i++) {
                WShopCartFubao.Supplier supplier = suppliers.get(i);
                // Reads the check-all box's current state. A click has already toggled it, and
                // callers that want to clear everything uncheck it first.
                supplier.setChoosed(cbShopCheckAll.isChecked());
                ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
                data = supplier.getData();
                for (int j = 0; j < data.size(); j++) {
                    data.get(j).setChoosed(cbShopCheckAll.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
            calculateTotal();
        }
    }

    //更新合计金额
    private void calculateTotal() {
        // Sums only goods that are both chosen and in status 1, so chosen goods that are not live
        // add to neither the total nor the count.
        totalPrice = 0;
        postFee = 0;
        selectedCount = 0;

        for (int i = 0; i < suppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = suppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
            for (int j = 0; j < data.size(); j++) {
                WShopCartFubao.Supplier.FuBao goodsInfo = data.get(j);
                if (1 == goodsInfo.getGoodsStatus()) {
                    if (goodsInfo.isChoosed()) {
                        // selectedCount counts cart lines, not units: one line with quantity 3
                        // adds 1.
                        selectedCount++;
                        totalPrice += goodsInfo.getNewPrice() * goodsInfo.getGoodsCount();//总金额 = 商品价格 * 商品数量
                        // Freight is the per-item freight times quantity, summed into the integer
                        // postFee.
                        postFee += (goodsInfo.getYunFei() * goodsInfo.getGoodsCount());  //总运费 = 总运费 + 单价运费 * 商品数量
                    }
                }
            }
        }
        // Shown total includes freight. For example, two chosen lines at 12.5 × 2 with freight 5
        // and 3 × 1 with freight 0 give totalPrice 28, postFee 10, "合计:¥38.00", freight "10.00"
        // and a count of 2.
        String priceString = priceFormat.format(totalPrice + postFee);
        String postFeeString = priceFormat.format(postFee);
        // When totalPrice is 0, the zero labels are shown even if postFee is above zero.
        if (totalPrice > 0) {
            tvShopTotal.setText("合计:¥" + priceString);
            if (postFee > 0) {
                tvPostId.setText("含运费(¥:" + postFeeString + ")");
            } else {
                tvPostId.setText("含运费(¥:0)");
            }
        } else {
            tvShopTotal.setText("合计:¥:0");
            tvPostId.setText("含运费(¥:0)");
        }
        tvShopSettlement.setText("去结算" + " ( " + selectedCount + " )");
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the header, footer and empty-state views registered in
        // initView.
        switch (v.getId()) {
            case R.id.iv_shop://回退
                this.finish();
                break;
            case R.id.tv_edit://编辑
                // Entering edit mode hides the total and settlement controls, shows the favourites
                // and delete bar, and clears every selection by unchecking check-all before
                // selectAll.
                tvEdit.setVisibility(View.GONE);
                tvComplete.setVisibility(View.VISIBLE);
                tvShopTotal.setVisibility(View.GONE);
                tvPostId.setVisibility(View.GONE);
                tvShopSettlement.setVisibility(View.GONE);
                llShopFubao.setVisibility(View.VISIBLE);
                cbShopCheckAll.setChecked(false);
                selectAll();
                break;
            case R.id.tv_complete://完成
                // Leaving edit mode is the mirror image and also clears all selections, so choices
                // never carry across modes.
                tvEdit.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.GONE);
                tvShopTotal.setVisibility(View.VISIBLE);
                tvPostId.setVisibility(View.VISIBLE);
                tvShopSettlement.setVisibility(View.VISIBLE);
                llShopFubao.setVisibility(View.GONE);
                cbShopCheckAll.setChecked(false);
                selectAll();
                break;
            case R.id.cb_shopcheckall_fubao://全选
                selectAll();
                break;
            case R.id.tv_shop_settlement_fubao://结算
                // Builds settlementList first; an empty list means nothing was chosen.
                buildSettlementList();
                if (settlementList.size() > 0) {
                    int falseCount = 0;
                    // Stops at the first goods item whose status is not 1, so falseCount is 0 or 1
                    // and any such item blocks checkout.
                    for (int i = 0; i < settlementList.size(); i++) {
                        ArrayList<AddCommodity> group = settlementList.get(i).getGroup();
                        for (int j = 0; j < group.size(); j++) {
                            if (1 != group.get(j).getStatus()) {
                                falseCount++;
                                break;
                            }
                        }
                        if (falseCount > 0) {
                            break;
                        }
                    }
                    if (0 == falseCount) {
                        Intent intent = new Intent(FubaoShopCartActivity.this, FubaoOrderConfirmActivity.class);
                        intent.setAction("entry_from_shop_cart");
                        intent.putExtra("SETTLEMENT_LIST",settlementList);
                        // Request code 110 is matched in onActivityResult, where settlementList is
                        // cleared.
                        startActivityForResult(intent, 110);
                    } else {
                        ToastUtil.showShortToast(FubaoShopCartActivity.this, "您选择的宝贝有已下架的,请删除后再结算!");
                    }
                } else {
                    ToastUtil.showShortToast(FubaoShopCartActivity.this, "您还没有选择宝贝!");
                }
                break;
            case R.id.tv_shop_collection_fubao://收藏
                // Collects unique goods numbers of chosen goods in status 1; chosen goods that are
                // not live are skipped silently, and favourites are only requested if at least one
                // remains.
                goodsIds.clear();
                for (int i = 0; i < suppliers.size(); i++) {
                    ArrayList<WShopCartFubao.Supplier.FuBao> data = suppliers.get(i).getData();
                    for (int j = 0; j < data.size(); j++) {
                        WShopCartFubao.Supplier.FuBao goodsInfo = data.get(j);
                        if (goodsInfo.isChoosed()) {
                            if (1 == goodsInfo.getGoodsStatus()) {//保证只有正常状态下的商品能收藏
                                if (!goodsIds.contains(goodsInfo.getGoodsNo())) {//保证商品编码不重复被收藏
                                    goodsIds.add(goodsInfo.getGoodsNo());
                                }
                            }
                        }
                    }
                }
                if (goodsIds.size() > 0) {
                    addToCollection();
                } else {
                    ToastUtil.showShortToast(FubaoShopCartActivity.this, "您还没有选择宝贝哦!");
                }
                break;
            case R.id.tv_shop_delete_fubao:
                // Updates the persistent carIds from the current flags before the count is used in
                // the confirm dialog.
                collectCarIds();
                if (carIds.size() > 0) {
                    // The dialog wording depends on count: one id gets the single-item text, more
                    // ids get the text with the number. Only the confirm button triggers
                    // deleteGoods.
                    DialogUtils.createDialog(FubaoShopCartActivity.this, (carIds.size() == 1) ? "确定要删除该商品吗?" : "确定要删除这 " + carIds.size() + " 件商品吗?", "", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteGoods();
                        }
                    }, null).show();
                } else {
                    ToastUtil.showShortToast(FubaoShopCartActivity.this, "您还没有选择宝贝哦!");
                }
                break;
            case R.id.tv_null_ninterface_fubao:
                // Empty-state text opens the main listing screen for these goods.
                ActivityUtils.startActivity(this, FubaoActivity.class,false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the list for request 110 whatever the result code, so a later checkout always
        // rebuilds it.
        if (110 == requestCode) {
            settlementList.clear();
        }
    }

    /**
     * Groups the chosen goods by supplier into settlementList. A first pass marks any supplier
     * with at least one chosen goods item as chosen, so partly chosen suppliers are included. The
     * second pass copies only the chosen goods of each chosen supplier into AddCommodity entries.
     */
    private void buildSettlementList() {
        settlementList.clear();
        for (int i = 0; i < suppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = suppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).isChoosed()) {
                    if (!supplier.isChoosed()) {
                        supplier.setChoosed(true);
                    }
                }
            }
        }
        for (int i = 0; i < suppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = suppliers.get(i);
            // A supplier that is chosen but has no chosen goods still adds an entry with an empty
            // group.
            if (supplier.isChoosed()) {
                AddBusiness busi = new AddBusiness();
                busi.setSupplierName(supplier.getSupplierName());
                ArrayList<AddCommodity> group = new ArrayList<>();
                ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
                for (int j = 0; j < data.size(); j++) {
                    WShopCartFubao.Supplier.FuBao g = data.get(j);
                    if (g.isChoosed()) {
                        AddCommodity n = new AddCommodity();
                        n.setPictureIcon(g.getMainPicture());
                        n.setGoodsName(g.getGoodsName());
                        n.setGoodsPackage(g.getGoodNorms());
                        n.setCount(g.getGoodsCount());
                        n.setNormsPrice(g.getNewPrice());
                        n.setCarId(g.getCarId());
                        n.setPostId(g.getYunFei());
                        // Status is copied so the settlement click can refuse groups that contain
                        // goods that are not live.
                        n.setStatus(g.getGoodsStatus());
                        group.add(n);
                    }
                }
                busi.setGroup(group);
                settlementList.add(busi);
            }
        }
    }

    //删除商品
    private void deleteGoods() {
        // Deletes all cart rows in carIds with one request.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/delFuBaoGoodsCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> map = new HashMap<>();
        // The ids are sent as the list's string form, e.g. ids 3 and 7 give "[3, 7]".
        map.put("carId", "" + carIds);
        request(0, gsonRequest, map, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean result = response.get();
                // Only on code "000000" are the ids cleared and the chosen goods removed locally;
                // any other answer or a failure leaves the list and the ids as they were.
                if (result != null && "000000".equals(result.code)) {
                    carIds.clear();
                    removeChosenGoods();
                }
            }
            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    /**
     * Adds ids of chosen goods and drops ids of unchosen ones, without duplicates, so repeated
     * calls reflect the current selection instead of piling up stale ids.
     */
    private void collectCarIds() {
        for (int i = 0; i < suppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = suppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
            for (int j = 0; j < data.size(); j++) {
                WShopCartFubao.Supplier.FuBao goodsInfo = data.get(j);
                if (goodsInfo.isChoosed()) {
                    if (!carIds.contains(goodsInfo.getCarId())) {
                        carIds.add(goodsInfo.getCarId());
                    }
                } else {
                    if (carIds.size() > 0) {
                        if (carIds.contains(goodsInfo.getCarId())) {
                            int index = carIds.indexOf(goodsInfo.getCarId());
                            carIds.remove(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * A chosen supplier whose goods are all chosen is dropped whole. Otherwise only its chosen
     * goods are removed. Afterwards the screen returns to non-edit mode with nothing selected.
     */
    private void removeChosenGoods() {
        // Whole suppliers are gathered here and removed after the loop, because removing from
        // suppliers while indexing it would skip entries.
        ArrayList<WShopCartFubao.Supplier> chosenSuppliers = new ArrayList<>();
        for (int i = 0; i < suppliers.size(); i++) {
            WShopCartFubao.Supplier supplier = suppliers.get(i);
            ArrayList<WShopCartFubao.Supplier.FuBao> chosenGoods = new ArrayList<>();
            ArrayList<WShopCartFubao.Supplier.FuBao> data = supplier.getData();
            boolean allGoodsChosen = true;
            for (WShopCartFubao.Supplier.FuBao goodsInfo : data) {
                if (!goodsInfo.isChoosed()) {
                    allGoodsChosen = false;
                    break;
                }
            }
            // A supplier whose flag is set but has some unchosen goods keeps its entry and loses
            // only its chosen goods.
            if (supplier.isChoosed() && allGoodsChosen) {
                chosenSuppliers.add(supplier);
            } else {
                for (int j = 0; j < data.size(); j++) {
                    WShopCartFubao.Supplier.FuBao goodsInfo = data.get(j);
                    if (goodsInfo.isChoosed()) {
                        chosenGoods.add(goodsInfo);
                    }
                }
                data.removeAll(chosenGoods);
            }
        }
        suppliers.removeAll(chosenSuppliers);

        // Returns to non-edit mode; unchecking check-all before selectAll clears every remaining
        // flag and refreshes the footer.
        tvEdit.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        tvShopTotal.setVisibility(View.VISIBLE);
        tvPostId.setVisibility(View.VISIBLE);
        tvShopSettlement.setVisibility(View.VISIBLE);
        llShopFubao.setVisibility(View.GONE);
        cbShopCheckAll.setChecked(false);
        selectAll();
        // An emptied cart drops the adapter and reloads, so the server's empty result switches on
        // the empty-state views; otherwise the existing adapter is redrawn.
        if (suppliers.size() == 0) {
            adapter = null;
            loadCartData();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能描述 : 加入收藏
     */
    private void addToCollection() {
        // Adds every collected goods number to the member's favourites in one request.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/add/all/addCollect", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // Goods numbers are sent in the list's string form, as with the delete ids.
        map.put("goodsIds", "" + goodsIds);
        request(0, gsonRequest, map, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean result = response.get();
                // On code "000000" the ids are cleared and a confirmation toast is shown; other
                // answers and failures show nothing and leave goodsIds as it is.
                if (result != null && "000000".equals(result.code)) {
                    goodsIds.clear();
                    ToastUtil.showShortToast(FubaoShopCartActivity.this, "宝贝收藏成功,可以在我的 - 我的收藏中查看!");
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, false);
    }

    /**
     * EventBus subscriber for plain string events. It reacts only to "refresh_fubaoshopcart" and
     * ignores all others.
     */
    @Subscribe
    public void refreshShop(String event) {
        if ("refresh_fubaoshopcart".equals(event)) {
            // Removes the currently chosen goods from the local list without a server call, then
            // drops the pending settlement list.
            removeChosenGoods();
            settlementList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in initData.
        EventBus.getDefault().unregister(this);
    }
}
