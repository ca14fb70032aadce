/*
 * Shows one group-purchase order, fetched by the order number passed in the intent, together with
 * the list of coupon codes that belong to it. initView binds the views and wraps the scroll view
 * in a LoadSir loading/empty/error layer. initData then calls loadOrderDetail, which POSTs the
 * order number and hands the reply to requestCallback. On success the callback fills the text
 * fields, keeps dataEntity, dataMap and supplierId, and builds an adapter over visibleList.
 * onClick reads that stored state to open the business page, start a refund, or switch the code
 * list between its first entry and all entries.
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
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupUseOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Covers the scroll view. It starts on the loading callback, switches to success or error when
     * the request returns, and on reload goes back to loading and fetches again.
     */
    private LoadService loadService;

    /**
     * Read once from the "orderNo" intent extra. It is the only request parameter, and the refund
     * button stays inert while it is empty.
     */
    private String orderNo;

    private ImageView orderIcon;
    private TextView businessName;
    private TextView activityName;
    private TextView mealName;
    private TextView priceText;
    private TextView amountText;
    private TextView detailText;
    private TextView orderNumberText;
    private TextView orderTimeText;
    private TextView introduceText;
    private TextView quantityText;
    private TextView totalPriceText;
    private TextView useTimeText;

    private ImageView qrImage;

    private RecyclerView checkCodeList;


    /**
     * Full code list from the last successful response. Expanding copies all of it into
     * visibleList, and collapsing takes its first entry back.
     */
    private List<GroupPayOrderDetailBean.DataEntity.ListEntity> listEntities;
    /**
     * Null until a response carries at least one code. The expand/collapse handler checks it, so
     * it does nothing for orders without codes.
     */
    private CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity> adapter;
    // Codes currently shown; only the first one until the list is expanded
    private ArrayList<GroupPayOrderDetailBean.DataEntity.ListEntity> visibleList;


    /**
     * Null until a successful response includes a data map. The refund button and each row's
     * refund-progress link both check it before opening another screen.
     */
    private GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMap;

    private TextView moreText;
    private View moreView;

    /**
     * False while only the first code is shown. The rl_more handler flips it on each tap that
     * finds a non-empty visibleList.
     */
    private boolean expanded;

    /**
     * -1 means no supplier is known yet. Tapping the business row is ignored until a response sets
     * the real id.
     */
    private int supplierId = -1;

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("orderNo");

        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        ImageView search = (ImageView) findViewById(R.id.iv_sale_scancode);
        search.setVisibility(View.GONE);

        search.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        ScrollView groupPayOrder = (ScrollView) findViewById(R.id.sv_life_pay);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);

        businessName = (TextView) findViewById(R.id.tv_business_name);

        activityName = (TextView) findViewById(R.id.tv_order_activity);
        mealName = (TextView) findViewById(R.id.tv_order_meal);

        priceText = (TextView) findViewById(R.id.tv_order_price);
        amountText = (TextView) findViewById(R.id.tv_order_amount);
        detailText = (TextView) findViewById(R.id.tv_order_detail);

        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        introduceText = (TextView) findViewById(R.id.tv_order_introduce);
        quantityText = (TextView) findViewById(R.id.tv_order_quantity);

        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        useTimeText = (TextView) findViewById(R.id.tv_use_time);

        qrImage = (ImageView) findViewById(R.id.iv_qr_image);
        checkCodeList = (RecyclerView) findViewById(R.id.rv_check_code);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreView = findViewById(R.id.view_more);
        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        // The cancel button is hidden and this screen reuses the pay button as the refund button,
        // with a grey outline style.
        TextView cancleView = (TextView) findViewById(R.id.tv_cancle);
        TextView payView = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessLayout = (LinearLayout) findViewById(R.id.ll_business);

        moreLayout.setOnClickListener(this);

        cancleView.setVisibility(View.GONE);
        payView.setText("申请退款");
        payView.setTextColor(getResources().getColor(R.color._484848));
        payView.setBackgroundResource(R.drawable.text_frame_909090);

        payView.setOnClickListener(this);
        cancleView.setOnClickListener(this);

        businessLayout.setOnClickListener(this);

        // Loading is the default callback, so the scroll view shows the loading state from the
        // moment it is registered until the first response arrives.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(groupPayOrder, new Callback.OnReloadListener() {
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
                if(supplierId != -1){
                    Intent intent = new Intent(this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay:
                // Both the order number and a loaded data map are needed. The full dataEntity goes
                // to the refund screen under "orderBean", and this screen is finished so back
                // navigation does not return to it.
                if (!TextUtils.isEmpty(orderNo) && dataMap != null) {
                    Intent intent = new Intent(this, GroupApplyRefundActivity.class);
                    intent.putExtra("orderBean",dataEntity);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_more:
                // The adapter was built around the same visibleList object. That is why it is
                // cleared and refilled in place and not replaced: notifyDataSetChanged only sees
                // changes to that instance. For example, with three codes, collapsing leaves one
                // row and expanding shows all three.
                if (expanded) {
                    if (adapter != null && visibleList != null && visibleList.size() > 0) {
                        expanded = false;

                        visibleList.clear();
                        visibleList.add(listEntities.get(0));

                        adapter.notifyDataSetChanged();

                        // When collapsed, the divider returns and the label and down arrow invite
                        // expansion, with 8dp between the icon and the text.
                        moreView.setVisibility(View.VISIBLE);
                        moreText.setText("查看更多");

                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_down);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        moreText.setCompoundDrawablePadding(DensityUtil.dip2px(this, 8.0F));
                    }
                } else {
                    if (adapter != null && visibleList != null && visibleList.size() > 0) {
                        expanded = true;
                        visibleList.clear();
                        visibleList.addAll(listEntities);
                        adapter.notifyDataSetChanged();

                        // When expanded, the divider and label are hidden, leaving only the up
                        // arrow with no padding.
                        moreView.setVisibility(View.GONE);
                        moreText.setText("");

                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_login_account_up);
                        moreText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        moreText.setCompoundDrawablePadding(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The whole data block of the last successful response. It is handed as one extra to the
     * refund screen.
     */
    private GroupPayOrderDetailBean.DataEntity dataEntity;

    private HttpCallback<GroupPayOrderDetailBean> requestCallback = new HttpCallback<GroupPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GroupPayOrderDetailBean> response) {
            GroupPayOrderDetailBean bean = response.get();
            // Only the "000000" code with a non-null data block counts as success. Any other code,
            // or a missing data block, shows the error layout just as a transport failure does.
            if ("000000".equals(bean.code) && bean.getData() != null) {
                loadService.showSuccess();
                dataEntity = bean.getData();
                // Header fields and supplierId are only updated when the data map is present.
                // Otherwise they keep their previous values, and supplierId stays -1 on a first
                // load.
                if(dataEntity.getDataMap() != null){
                    dataMap = dataEntity.getDataMap();
                    businessName.setText(dataMap.getSupplierName());
                    supplierId = dataMap.getSupplierId();
                    Glide.with(GroupUseOrderDetailActivity.this).load(dataMap.getNormsPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(orderIcon);
                    Glide.with(GroupUseOrderDetailActivity.this).load(dataMap.getTwoDimensionCode()).centerCrop().placeholder(R.mipmap.life_no_pic).into(qrImage);

                    activityName.setText(dataMap.getNormsName());
                    mealName.setText(dataMap.getNormsIntroduce());

                    // Both prices use two fixed decimals behind a "¥ " prefix. For example, 12.5
                    // becomes "¥ 12.50" and 3 becomes "¥ 3.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    priceText.setText("¥ " + df.format(dataMap.getOneMoney()));
                    totalPriceText.setText("¥ " + df.format(dataMap.getAllMoney()));

                    amountText.setText("×" + dataMap.getNormsCount());
                    detailText.setText(dataMap.getNormsIntroduce());

                    // This id is also sent as "serveId" when a row's refund-progress link is
                    // tapped.
                    orderNumberText.setText(dataMap.getId());
                    orderTimeText.setText(dataMap.getCreatTime());
                    introduceText.setText(dataMap.getNormsName());
                    quantityText.setText("" + dataMap.getNormsCount());
                    useTimeText.setText(dataMap.getNormsTime());

                }

                // A fresh list is made on every success, so a reload starts collapsed to one code
                // if the new response has any codes.
                visibleList = new ArrayList<>();

                if(dataEntity.getList() != null && dataEntity.getList().size() > 0){
                    listEntities = dataEntity.getList();
                    // Only the first code is shown at first. The rl_more row reveals the rest.
                    visibleList.add(listEntities.get(0));

                    adapter = new CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity>(
                            GroupUseOrderDetailActivity.this, R.layout.item_group_use_code, visibleList) {
                        @Override
                        protected void convert(ViewHolder viewHolder, GroupPayOrderDetailBean.DataEntity.ListEntity item, int position) {
                            bindItem(viewHolder, item, position);
                        }

                        protected void bindItem(ViewHolder viewHolder, GroupPayOrderDetailBean.DataEntity.ListEntity entity, int position) {
                            // Rows are recycled, so the strike-through and the progress link are
                            // reset first. Each state below then sets only what differs. States
                            // 0–6 map to: awaiting payment, awaiting use, awaiting review,
                            // completed, refunding, refunded and refund failed. Codes in states 2
                            // and 5 are struck through. States 4 and 5 show the refund-progress
                            // link. Any other value leaves the label empty, so the text ends in
                            // "()".
                            String state = "";
                            ((TextView) viewHolder.getView(R.id.tv_cost_code)).getPaint().setStrikeThruText(false);
                            viewHolder.getView(R.id.tv_see).setVisibility(View.GONE);
                            switch (entity.getOrderState()){
                                case 0:
                                    state = "待支付";
                                    break;
                                case 1:
                                    state = "待使用";
                                    break;
                                case 2:
                                    state = "待评论";
                                    ((TextView) viewHolder.getView(R.id.tv_cost_code)).getPaint().setFlags(
                                            Paint.STRIKE_THRU_TEXT_FLAG);
                                    break;
                                case 3:
                                    state = "订单完成";

                                    break;
                                case 4:
                                    viewHolder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    state = "退款中";
                                    break;
                                case 5:
                                    state = "已退款";
                                    ((TextView) viewHolder.getView(R.id.tv_cost_code)).getPaint().setFlags(
                                            Paint.STRIKE_THRU_TEXT_FLAG);
                                    viewHolder.getView(R.id.tv_see).setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    state = "退款失败";
                                    break;
                                default:
                                    ((TextView) viewHolder.getView(R.id.tv_cost_code)).getPaint().setFlags(
                                            0);
                                    viewHolder.getView(R.id.tv_see).setVisibility(View.GONE);
                                    break;
                            }
                            ((TextView) viewHolder.getView(R.id.tv_cost_code)).setText(
                                    "验证码:  " + entity.getCouponCode() + "(" + state + ")");
                            // The listener is set again on every bind. A recycled row therefore
                            // opens progress for the code it currently shows, identified by its
                            // order code together with the order id.
                            viewHolder.getView(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dataMap == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(GroupUseOrderDetailActivity.this, GroupRefundProgressActivity.class);
                                    intent.putExtra("serveId", dataMap.getId());
                                    intent.putExtra("orderCode", entity.getOrderCode());
                                    GroupUseOrderDetailActivity.this.startActivity(intent);
                                }
                            });
                        }
                    };

                    // Vertical scrolling is turned off because the list sits inside the outer
                    // ScrollView. Every code row is laid out in full and the page scrolls as one
                    // piece.
                    LinearLayoutManager manager = new LinearLayoutManager(GroupUseOrderDetailActivity.this) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    checkCodeList.setLayoutManager(manager);
                    checkCodeList.setAdapter(adapter);
                }

            } else {
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<GroupPayOrderDetailBean> response) {
            // A transport failure shows the error layout. Its reload listener goes back to loading
            // and fetches again.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    /**
     * Issues a single POST carrying only "orderNo", with request id 0. Its result always comes
     * back through requestCallback, whether it is called from initData or from the error layout's
     * reload.
     */
    private void loadOrderDetail() {
        GsonRequest<GroupPayOrderDetailBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/lifeservice/findGroupOrderDetails",
                RequestMethod.POST, GroupPayOrderDetailBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);

        request(0, request, map, requestCallback, true, false);
    }
}
