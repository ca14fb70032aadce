/*
 * Shows one finished group-buy order, fetched by order number, with only the first verification
 * code visible until the user expands the list. initView reads the order number and status from
 * the intent, binds the views, wires the clicks and wraps the scroll view in a LoadSir service
 * that starts in the loading state. initData then calls loadOrderDetail, whose callback fills the
 * header from dataMap and builds the code adapter over visibleList. onClick depends on dataMap,
 * allList, visibleList and expanded, which only that callback fills, so the store, book-again and
 * more taps do nothing before a successful response. The activity listens on EventBus between
 * initView and onDestroy and closes itself when the refresh action string arrives.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupCompleteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order header from the last successful response; it stays null until then, which is why the
     * store and book-again clicks check it before reading supplier or norms ids.
     */
    private GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMap;
    private ImageView qrImage;//二维码
    private ImageView orderIcon;//套餐或商品图标
    private TextView businessName;//门店名称
    private TextView orderActivity;//商品/套餐名称
    private TextView orderMeal;
    private TextView orderPrice;//商品/套餐金额
    private TextView orderAmount;//商品/套餐份数
    private TextView orderDetail;//商品/团餐介绍
    private TextView orderNumber;//订单编号
    private TextView orderTime;//创建时间
    private TextView orderIntroduce;
    private TextView useTime;//使用时间
    private RecyclerView checkCodeList;//验证码列表
    private TextView moreText;//更多按钮
    private View moreView;//更多view
    /**
     * True when visibleList mirrors every entry of allList, false when it holds only the first
     * code; it starts false to match the single-item list built on load.
     */
    private boolean expanded;//是否展开
    private CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity> adapter;
    private LoadService loadService;//加载状态切换
    /**
     * Only the value 1 lets the book-again button open the package page; any other value shows the
     * delisted toast instead.
     */
    private int status;//上一个页面传过来的套餐状态
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_pay_order;
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; refreshList receives String events only while
        // this registration is active.
        de.greenrobot.event.EventBus.getDefault().register(this);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        // With the default of 1, a caller that omits the status gets an enabled book-again button.
        status = intent.getIntExtra("status", 1);
        ImageView shareImage = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        orderActivity = (TextView) findViewById(R.id.tv_order_activity);
        orderMeal = (TextView) findViewById(R.id.tv_order_meal);
        orderPrice = (TextView) findViewById(R.id.tv_order_price);
        orderAmount = (TextView) findViewById(R.id.tv_order_amount);
        orderDetail = (TextView) findViewById(R.id.tv_order_detail);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        orderIntroduce = (TextView) findViewById(R.id.tv_order_introduce);
        orderQuantity = (TextView) findViewById(R.id.tv_order_quantity);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        useTime = (TextView) findViewById(R.id.tv_use_time);
        qrImage = (ImageView) findViewById(R.id.iv_qr_image);
        checkCodeList = (RecyclerView) findViewById(R.id.rv_check_code);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreView = findViewById(R.id.view_more);
        RelativeLayout moreRelative = (RelativeLayout) findViewById(R.id.rl_more);//更多布局
        TextView order = (TextView) findViewById(R.id.tv_cancle);
        TextView preAction = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_life_pay);
        ImageView useIcon = (ImageView) findViewById(R.id.iv_use);
        // The layout is shared with other order screens, so this screen hides cancel, share and
        // next and restyles the pay button as a grey book-again button.
        useIcon.setVisibility(View.VISIBLE);
        order.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        preAction.setBackgroundResource(R.drawable.text_frame_909090);
        preAction.setTextColor(getResources().getColor(R.color._484848));
        shareImage.setVisibility(View.GONE);
        shareImage.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        preAction.setText("再次预定");
        findViewById(R.id.iv_back).setOnClickListener(this);
        preAction.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        moreRelative.setOnClickListener(this);
        // Loading is the default callback, so the scroll view is covered as soon as it is
        // registered; a tap on the error layout shows loading again and repeats the same request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetail();
                    }
                });
    }

    /**
     * The response callback calls loadService, so initView must have built it before this request
     * can return.
     */
    @Override
    protected void initData() {
        loadOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business://进入门店
                if (dataMap != null) {
                    Intent intent = new Intent(this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", dataMap.getSupplierId());
                    startActivity(intent);
                }
                break;
            // Needs both dataMap (for the norms and supplier ids) and a status of 1 before it
            // opens the package page.
            case R.id.tv_pay://再次预定
                if (dataMap == null) {
                    break;
                }
                if (status == 1) {
                    Intent intent = new Intent();
                    intent.setClass(GroupCompleteDetailActivity.this, GroupPurchaseDetailsActivity.class);
                    intent.putExtra("id", dataMap.getNormsId());
                    intent.putExtra("supplierId", dataMap.getSupplierId());
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(this, "此套餐已下架");
                }
                break;
            // Toggles the code list in place: expanding copies all of allList into visibleList,
            // collapsing keeps only allList.get(0). Because the adapter was built over visibleList
            // itself, changing that same list and calling notifyDataSetChanged is what updates the
            // rows; assigning a new list would not. With three codes, collapsed shows one row and
            // expanded shows three. The size check keeps the toggle inert when the response had no
            // codes, since visibleList is then empty and allList may be null.
            case R.id.rl_more:
                if (!expanded) {//如果是收起状态
                    if (adapter != null && visibleList != null && visibleList.size() > 0) {
                        expanded = true;
                        visibleList.clear();
                        visibleList.addAll(allList);
                        adapter.notifyDataSetChanged();
                        moreView.setVisibility(View.GONE);
                        moreText.setText("");
                        // Expanded state shows only an up arrow with no text and no padding, and
                        // hides the moreView overlay.
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_up);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        moreText.setCompoundDrawablePadding(0);
                    }
                } else {
                    if (adapter != null && visibleList != null && visibleList.size() > 0) {
                        expanded = false;
                        visibleList.clear();
                        visibleList.add(allList.get(0));
                        adapter.notifyDataSetChanged();
                        moreView.setVisibility(View.VISIBLE);
                        moreText.setText("查看更多");
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_down);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        // Collapsed state restores the label and an 8dp gap, converted to pixels
                        // for the current density, between the arrow and the text.
                        moreText.setCompoundDrawablePadding(DensityUtil.dip2px(this, 8.0F));
                    }
                }
                break;
        }
    }

    /**
     * Bound in initView together with the other views; totalPrice shows the order total and
     * orderQuantity the bare count.
     */
    private TextView orderQuantity, totalPrice;

    /**
     * allList is the full code list from the response; visibleList is the adapter's backing list,
     * holding either the first entry or all of them.
     */
    private List<GroupPayOrderDetailBean.DataEntity.ListEntity> allList;
    private ArrayList<GroupPayOrderDetailBean.DataEntity.ListEntity> visibleList;

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // POSTs only the order number; the parsed bean goes to orderDetailCallback, which switches
        // loadService out of the loading state.
        GsonRequest<GroupPayOrderDetailBean> grabRequest =
                new GsonRequest<GroupPayOrderDetailBean>("https://api.service.example/app/v1/md/lifeservice/findGroupOrderDetails",
                        RequestMethod.POST, GroupPayOrderDetailBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        request(0, grabRequest, map, orderDetailCallback, true, false);
    }

    /**
     * Treats the response as good only when its code is "000000" and data is present; anything
     * else, or a network failure, shows the error layout. The header and the code list are filled
     * independently, so a response with codes but no dataMap still shows the list.
     */
    private HttpCallback<GroupPayOrderDetailBean> orderDetailCallback = new HttpCallback<GroupPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GroupPayOrderDetailBean> response) {
            GroupPayOrderDetailBean orderDetailBean = response.get();
            if ("000000".equals(orderDetailBean.code) && orderDetailBean.getData() != null) {
                loadService.showSuccess();
                GroupPayOrderDetailBean.DataEntity data = orderDetailBean.getData();
                if (orderDetailBean.getData().getDataMap() != null) {
                    dataMap = orderDetailBean.getData().getDataMap();
                    businessName.setText(dataMap.getSupplierName());
                    // The picture field can hold several URLs joined by '&'; only the first is
                    // loaded, so "a.jpg&b.jpg" loads "a.jpg".
                    if (!TextUtils.isEmpty(dataMap.getNormsPicture())) {
                        Glide.with(GroupCompleteDetailActivity.this)
                                .load(dataMap.getNormsPicture().split("&")[0])
                                .centerCrop()
                                .placeholder(R.mipmap.life_no_pic)
                                .into(orderIcon);
                    }
                    Glide.with(GroupCompleteDetailActivity.this)
                            .load(dataMap.getTwoDimensionCode())
                            .centerCrop()
                            .placeholder(R.mipmap.life_no_pic)
                            .into(qrImage);
                    orderActivity.setText(dataMap.getNormsName());
                    orderMeal.setText(dataMap.getNormsIntroduce());
                    // The "0.00" pattern always gives two decimals: 12.5 becomes "12.50" and 0
                    // becomes "0.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    orderPrice.setText("¥ " + df.format(dataMap.getOneMoney()));
                    totalPrice.setText("¥ " + df.format(dataMap.getAllMoney()));
                    orderAmount.setText("×" + dataMap.getNormsCount());
                    orderDetail.setText(dataMap.getNormsIntroduce());
                    orderNumber.setText(dataMap.getId());
                    orderTime.setText(dataMap.getCreatTime());
                    orderIntroduce.setText(dataMap.getNormsName());
                    useTime.setText(dataMap.getNormsTime());
                    orderQuantity.setText(dataMap.getNormsCount() + "");
                }
                // A fresh list and a fresh adapter are built on each successful load, so a reload
                // never appends to the previous rows. With no codes, no adapter is attached and
                // visibleList stays empty.
                visibleList = new ArrayList<>();
                if (data.getList() != null && data.getList().size() > 0) {
                    allList = data.getList();
                    // The list starts collapsed with just the first code, matching the initial
                    // false value of expanded.
                    visibleList.add(allList.get(0));
                    adapter = new CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity>(GroupCompleteDetailActivity.this, R.layout.item_group_use_code, visibleList) {
                        @Override
                        protected void convert(ViewHolder holder, GroupPayOrderDetailBean.DataEntity.ListEntity listEntity, int position) {
                            convertItem(holder, listEntity, position);
                        }

                        // Rows are recycled, so each bind first clears the strike-through and
                        // hides the refund link before the state sets them. States 2 and 5 strike
                        // out the code, and states 4 and 5 show the refund link. The row reads
                        // like "验证码:  CODE(待使用)"; a state outside 0 to 6 leaves the label empty,
                        // giving "CODE()".
                        protected void convertItem(ViewHolder holder, final GroupPayOrderDetailBean.DataEntity.ListEntity entry, int position) {
                            String state = "";
                            ((TextView) holder.getView(R.id.tv_cost_code)).getPaint().setStrikeThruText(false);
                            holder.getView(R.id.tv_see).setVisibility(View.GONE);
                            switch (entry.getOrderState()) {
                                case 0://代表待支付
                                    state = "待支付";
                                    break;
                                case 1://待使用
                                    state = "待使用";
                                    break;
                                case 2://代表待评论
                                    state = "待评论";
                                    ((TextView) holder.getView(R.id.tv_cost_code)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    break;
                                case 3://订单完成
                                    state = "订单完成";
                                    break;
                                case 4://申请退款中
                                    holder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    state = "退款中";
                                    break;
                                case 5://退款完成
                                    state = "已退款";
                                    ((TextView) holder.getView(R.id.tv_cost_code)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    state = "退款失败";
                                    break;
                                default:
                                    ((TextView) holder.getView(R.id.tv_cost_code)).getPaint().setFlags(0);
                                    holder.getView(R.id.tv_see).setVisibility(View.GONE);
                                    break;
                            }
                            ((TextView) holder.getView(R.id.tv_cost_code)).setText("验证码:  " + entry.getCouponCode() + "(" + state + ")");
                            // The listener is set on every row but is only reachable where the
                            // link is visible; it passes the order id as serveId and this entry's
                            // own order code to the refund progress screen.
                            holder.getView(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dataMap == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(GroupCompleteDetailActivity.this, GroupRefundProgressActivity.class);
                                    intent.putExtra("serveId", dataMap.getId());
                                    intent.putExtra("orderCode", entry.getOrderCode());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    // Vertical scrolling is switched off so the list lays out every row inside the
                    // outer ScrollView and that view handles the scroll gesture.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GroupCompleteDetailActivity.this) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    checkCodeList.setLayoutManager(linearLayoutManager);
                    checkCodeList.setAdapter(adapter);
                }
            } else {
                loadService.showCallback(ErrorCallback.class);
            }
        }

        // Shows the error layout, whose reload tap repeats loadOrderDetail.
        @Override
        public void onFailed(int what, Response<GroupPayOrderDetailBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };

    /**
     * 接收EventBus发送过来的信息
     */
    @Subscribe
    public void refreshList(String action) {
        // Any other screen that posts "refreshGoodsPrepayList" closes this one; other strings are
        // ignored.
        if ("refreshGoodsPrepayList".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
