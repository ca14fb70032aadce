/*
 * Shows the details of one group-purchase order, identified by the "orderNo" intent extra, and
 * lets the user go on to review it. initView binds the views and wraps the scroll view in LoadSir,
 * initData sends the detail request, and detailCallback fills the header fields from the
 * response's data map and builds the list of coupon codes. The code list starts collapsed to its
 * first entry, and the more row swaps the full list in and out of the shared visibleCodes list.
 * The activity registers with EventBus in initView, unregisters in onDestroy, and finishes when a
 * matching string event arrives.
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
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.zenriren.provincefubao.util.DensityUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupEvaluateDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView orderIcon;
    private TextView businessName;
    private TextView activityName;
    private TextView mealName;
    private TextView priceView;
    private TextView amountView;
    private TextView detailView;
    private TextView orderNumber;
    private TextView orderTime;
    private TextView introduceView;
    private TextView quantityView;
    private TextView totalPriceView;
    private TextView useTimeView;
    private String orderNo;
    private LoadService loadService;
    private ImageView qrImage;
    private RecyclerView checkCodeList;
    /**
     * Adapter over visibleCodes, recreated on every successful detail response.
     */
    private CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity> codeAdapter;
    private TextView moreText;
    private View moreView;
    /**
     * Whole parsed response, kept so the review button can pass it on; null until the first
     * response arrives.
     */
    private GroupPayOrderDetailBean orderBean;
    /**
     * -1 means no supplier is known yet; a loaded data map replaces it, and until then the
     * business row does nothing.
     */
    private int supplierId = -1;
    /**
     * List shown by the adapter: it holds only the first entry of allCodes when collapsed, or all
     * of them when expanded.
     */
    private ArrayList<GroupPayOrderDetailBean.DataEntity.ListEntity> visibleCodes;

    /**
     * True while all codes are shown; only the more row flips it.
     */
    private boolean expanded;

    /**
     * Data map of the last successful response; the refund-progress click in each code row also
     * reads it.
     */
    private GroupPayOrderDetailBean.DataEntity.DataMapEntity orderDetail;

    private List<GroupPayOrderDetailBean.DataEntity.ListEntity> allCodes;

    @Override
    protected void initView() {
        // Registering here pairs with the unregister in onDestroy; between the two, refreshList
        // can receive posted strings.
        EventBus.getDefault().register(this);
        orderNo = getIntent().getStringExtra("orderNo");
        ImageView scanCodeView = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        activityName = (TextView) findViewById(R.id.tv_order_activity);
        mealName = (TextView) findViewById(R.id.tv_order_meal);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        amountView = (TextView) findViewById(R.id.tv_order_amount);
        detailView = (TextView) findViewById(R.id.tv_order_detail);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        introduceView = (TextView) findViewById(R.id.tv_order_introduce);
        quantityView = (TextView) findViewById(R.id.tv_order_quantity);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        useTimeView = (TextView) findViewById(R.id.tv_use_time);
        qrImage = (ImageView) findViewById(R.id.iv_qr_image);
        checkCodeList = (RecyclerView) findViewById(R.id.rv_check_code);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreView = findViewById(R.id.view_more);
        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancle);
        TextView payView = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView scrollView=(ScrollView)findViewById(R.id.sv_life_pay);
        // The cancel button is hidden, and the pay button is relabelled and restyled to serve as
        // the review button on this screen.
        cancelView.setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("订单详情");
        payView.setText("去评价");
        payView.setBackgroundResource(R.drawable.text_frame_909090);
        payView.setTextColor(getResources().getColor(R.color._484848));
        scanCodeView.setVisibility(View.GONE);
        scanCodeView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_use)).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        payView.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        // LoadSir covers the scroll view with the loading page until detailCallback shows success
        // or error; its reload click sends the detail request again.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_pay_order;
    }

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
            case R.id.ll_business:
                // Opens the supplier page only after a response has supplied a supplier id.
                if (supplierId != -1) {
                    Intent intent = new Intent(this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay:
                // Passes the whole response to the review screen under "entry_with_order_bean";
                // the click is ignored until a response has arrived.
                if (orderBean != null) {
                    Intent intent = new Intent(GroupEvaluateDetailActivity.this, GroupOrderEvaluateActivity.class);
                    intent.putExtra("entry_with_order_bean", orderBean);
                    startActivity(intent);
                }
                break;
            case R.id.rl_more:
                // toggle between showing only the first code and showing all codes
                if (!expanded) {
                    // The size check also ensures allCodes was set, since visibleCodes is only
                    // ever filled from it. Expanding copies every code in, hides the more hint,
                    // and shows the up arrow with no text or padding.
                    if (codeAdapter != null && visibleCodes != null && visibleCodes.size() > 0) {
                        expanded = true;
                        visibleCodes.clear();
                        visibleCodes.addAll(allCodes);
                        codeAdapter.notifyDataSetChanged();
                        moreView.setVisibility(View.GONE);
                        moreText.setText("");
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_up);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        moreText.setCompoundDrawablePadding(0);
                    }
                } else {
                    // Collapsing keeps only the first code and restores the hint text, the down
                    // arrow and 8 dp of padding converted to pixels.
                    if (codeAdapter != null && visibleCodes != null && visibleCodes.size() > 0) {
                        expanded = false;
                        visibleCodes.clear();
                        visibleCodes.add(allCodes.get(0));
                        codeAdapter.notifyDataSetChanged();
                        moreView.setVisibility(View.VISIBLE);
                        moreText.setText("查看更多");
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_down);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        moreText.setCompoundDrawablePadding(DensityUtil.dip2px(this, 8f));
                    }
                }
                break;
        }
    }

    /**
     * Posts the order number with request id 0 to detailCallback; this is the only source of
     * orderBean, orderDetail and the code lists.
     */
    private void loadOrderDetail() {
        GsonRequest<GroupPayOrderDetailBean> detailRequest = new GsonRequest<GroupPayOrderDetailBean>("https://api.example/shop-app/app/v1/md/lifeservice/findGroupOrderDetails", RequestMethod.POST, GroupPayOrderDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(0, detailRequest, params, detailCallback, true, false);
    }

    private HttpCallback<GroupPayOrderDetailBean> detailCallback = new HttpCallback<GroupPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GroupPayOrderDetailBean> response) {
            orderBean = response.get();
            // A response is used only when its code equals "000000" exactly and it has data;
            // anything else shows the error view. The header fields and the code list are filled
            // independently, so a response with codes but no data map still shows the list.
            if ("000000".equals(orderBean.code) && orderBean.getData() != null) {
                loadService.showSuccess();
                GroupPayOrderDetailBean.DataEntity detailBean = orderBean.getData();
                if (orderBean.getData().getDataMap() != null) {
                    orderDetail = orderBean.getData().getDataMap();
                    supplierId = orderDetail.getSupplierId();
                    businessName.setText(orderDetail.getSupplierName());
                    // When the value holds several pictures joined by "&", only the first is
                    // loaded: for "a.jpg&b.jpg" the icon shows "a.jpg".
                    if (!TextUtils.isEmpty(orderDetail.getNormsPicture()))
                        Glide.with(GroupEvaluateDetailActivity.this)
                                .load(orderDetail.getNormsPicture().split("&")[0])
                                .centerCrop()
                                .placeholder(R.mipmap.life_no_pic)
                                .into(orderIcon);
                    Glide.with(GroupEvaluateDetailActivity.this)
                            .load(orderDetail.getTwoDimensionCode())
                            .centerCrop()
                            .placeholder(R.mipmap.life_no_pic)
                            .into(qrImage);
                    activityName.setText(orderDetail.getNormsName());
                    mealName.setText(orderDetail.getNormsIntroduce());
                    // Prices are formatted to two decimals, so 12.5 becomes "¥ 12.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    priceView.setText("¥ " + df.format(orderDetail.getOneMoney()));
                    totalPriceView.setText("¥ " + df.format(orderDetail.getAllMoney()));
                    amountView.setText("×" + orderDetail.getNormsCount());
                    detailView.setText(orderDetail.getNormsIntroduce());
                    orderNumber.setText(orderDetail.getId());
                    orderTime.setText(orderDetail.getCreatTime());
                    introduceView.setText(orderDetail.getNormsName());
                    useTimeView.setText(orderDetail.getNormsTime());
                    quantityView.setText("" + orderDetail.getNormsCount());
                }
                // Each response gets a fresh visibleCodes list and adapter, which start collapsed
                // to the first code.
                visibleCodes = new ArrayList<>();
                if (detailBean.getList() != null && detailBean.getList().size() > 0) {
                    allCodes = detailBean.getList();
                    visibleCodes.add(allCodes.get(0));
                    codeAdapter = new CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity>(GroupEvaluateDetailActivity.this, R.layout.item_group_use_code, visibleCodes) {
                        // Binds one code row. Rows are recycled, so the strike-through and the
                        // refund-progress button are reset first and then set again according to
                        // the state.
                        @Override
                        protected void convert(ViewHolder holder, GroupPayOrderDetailBean.DataEntity.ListEntity item, int position) {
                            String orderState = "";
                            TextView resetCodeView = holder.getView(R.id.tv_cost_code);
                            resetCodeView.getPaint().setStrikeThruText(false);
                            holder.getView(R.id.tv_see).setVisibility(View.GONE);
                            // States 2 and 5 strike the code through, states 4 and 5 show the
                            // refund-progress button, and states 0 to 6 each set a label. Any
                            // other value leaves the label empty, so the text ends in "()".
                            // setFlags replaces all paint flags rather than adding one.
                            switch (item.getOrderState()) {
                                case 0:
                                    orderState = "待支付";
                                    break;
                                case 1:
                                    orderState = "待使用";
                                    break;
                                case 2:
                                    orderState = "待评论";
                                    TextView costCodeView2 = holder.getView(R.id.tv_cost_code);
                                    costCodeView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    break;
                                case 3:
                                    orderState = "订单完成";
                                    break;
                                case 4:
                                    holder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    orderState = "退款中";
                                    break;
                                case 5:
                                    orderState = "已退款";
                                    TextView costCodeView3 = holder.getView(R.id.tv_cost_code);
                                    costCodeView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    orderState = "退款失败";
                                    break;
                                default:
                                    TextView costCodeView = holder.getView(R.id.tv_cost_code);
                                    costCodeView.getPaint().setFlags(0);
                                    holder.getView(R.id.tv_see).setVisibility(View.GONE);
                                    break;
                            }
                            TextView costCodeView = holder.getView(R.id.tv_cost_code);
                            costCodeView.setText("验证码:  " + item.getCouponCode() + "(" + orderState + ")");
                            holder.getView(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The refund-progress screen gets the order id from the data
                                    // map and this row's order code; without a data map the click
                                    // does nothing.
                                    if (orderDetail == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(GroupEvaluateDetailActivity.this, GroupRefundProgressActivity.class);
                                    intent.putExtra("serveId", orderDetail.getId());
                                    intent.putExtra("orderCode", item.getOrderCode());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    // This layout manager refuses vertical scrolling, so the code list never
                    // scrolls by itself.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(GroupEvaluateDetailActivity.this) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    checkCodeList.setLayoutManager(layoutManager);
                    checkCodeList.setAdapter(codeAdapter);
                }
            } else {
                // Covers a response whose code does not match or that has no data.
                loadService.showCallback(ErrorCallback.class);
            }
        }

        // Any failed request replaces the page with the error view, whose reload click retries.
        @Override
        public void onFailed(int what, Response<GroupPayOrderDetailBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Subscribe
    public void refreshList(String msg) {
        // EventBus delivers every posted String to this method; only "refreshGoodsPrepayList"
        // closes the screen.
        if ("refreshGoodsPrepayList".equals(msg)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
