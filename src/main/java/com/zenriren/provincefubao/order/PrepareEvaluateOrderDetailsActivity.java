/*
 * Shows one order that is awaiting evaluation. It reads detailsId and the integral flags from the
 * launching intent, posts detailsId to the details endpoint, and fills the order, receipt, price
 * and goods views from the first record returned. When that record has a courier code, a second
 * request fetches tracking and shows or hides the logistics rows. LoadSir wraps the scroll view to
 * switch between loading, error and content, and its reload runs the details request again. The
 * loaded record is kept so clicks can open logistics or the evaluation screen, and a string event
 * on EventBus closes the screen.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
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
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareEvaluateDetailBean;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Serves as the click listener for the back icon, the transport row and the evaluate button, all
 * wired in initView.
 */
public class PrepareEvaluateOrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * First record of the last successful details response; it is null until then, which the
     * evaluate click checks before using it.
     */
    private GoodsPrepareEvaluateDetailBean.GoodsOrder goodsOrder;

    private LinearLayout orderInfoLayout;
    private LinearLayout integralTotalLayout;
    private TextView totalIntegralText;   //积分专用
    private LinearLayout receiptLayout;

    private RelativeLayout transportLayout;
    private TextView transportNoText;
    private TextView transportBusinessText;
    private TextView transportDetailText;
    private TextView transportTimeText;
    /**
     * Falls back to -1 when the intent lacks the extra, and the request then sends "-1".
     */
    private int detailsId;
    private LoadService loadService;

    private TextView orderNoText;
    private TextView createTimeText;
    private TextView orderStateText;
    private TextView userInfoText;
    private TextView receiveAddressText;
    private TextView payTypeText;
    private TextView receiptText;
    private TextView receiptNameText;
    private TextView receiptContentText;
    private TextView totalPriceText;
    private TextView freightText;
    private TextView totalMoneyText;
    private TextView paymentButton;

    private TextView itemNameText;
    private TextView itemDesText;
    private TextView orderPriceText;
    private TextView amountText;
    private ImageView itemIconView;
    private LinearLayout transportInfoLayout;
    private View transportDetailView,transportView;
    /**
     * -1 means no supplier; the ll_business click opens the business page only when the value
     * differs.
     */
    private int supplierId = -1;
    private View divideView;
    /**
     * Copied from the loaded record: courierId decides whether tracking is requested, and a
     * non-empty courierNo lets the transport row open logistics.
     */
    private String courierId,courierNo;
    /**
     * Increased by the record's num on each successful details load, then passed to the logistics
     * screen as "count".
     */
    private int goodsCount;
    /**
     * A value of 1 marks an integral order, which shows a points total instead of money and hides
     * the receipt; it defaults to 0 when the extra is missing.
     */
    private int integralOrder;
    /**
     * Points total from the intent; it is shown for integral orders and copied onto the order
     * passed to evaluation.
     */
    private int integralTotal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_order_details;
    }

    @Override
    protected void initView() {

        // Pairs with the unregister in onDestroy, so refreshList gets posts for as long as the
        // activity is alive.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        detailsId = intent.getIntExtra("detailsId",-1);

        ImageView scanCode = (ImageView) findViewById(R.id.iv_sale_scancode);
        integralOrder = intent.getIntExtra("integralOrder",0);
        integralTotal = intent.getIntExtra("integralTotal",0);

        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        integralTotalLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);

        totalIntegralText = (TextView) findViewById(R.id.tv_total_integral);

        transportLayout = (RelativeLayout) findViewById(R.id.rl_transport);
        transportNoText = (TextView) findViewById(R.id.tv_transport_no);
        transportBusinessText = (TextView) findViewById(R.id.tv_transport_business);
        transportDetailText = (TextView) findViewById(R.id.tv_transport_detail);
        transportTimeText = (TextView) findViewById(R.id.tv_transport_time);
        transportInfoLayout = (LinearLayout) findViewById(R.id.ll_transport);
        transportDetailView = findViewById(R.id.view_transport_detail);
        transportView = findViewById(R.id.view_transport);

        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        createTimeText = (TextView) findViewById(R.id.tv_creat_time);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        userInfoText = (TextView) findViewById(R.id.tv_user_infor);
        receiveAddressText = (TextView) findViewById(R.id.tv_receive_address);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        receiptText = (TextView) findViewById(R.id.tv_receipt);
        receiptNameText = (TextView) findViewById(R.id.tv_receipt_name);
        receiptContentText = (TextView) findViewById(R.id.tv_receipt_content);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        freightText = (TextView) findViewById(R.id.tv_freight_money);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        paymentButton = (TextView) findViewById(R.id.tv_order_details_payment);

        itemNameText = (TextView) findViewById(R.id.tv_item_order_name);
        itemDesText = (TextView) findViewById(R.id.tv_item_order_des);
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        amountText = (TextView) findViewById(R.id.tv_amount);
        itemIconView = (ImageView) findViewById(R.id.iv_item_order_icon);
        divideView = findViewById(R.id.view_divide);


        ((TextView)findViewById(R.id.tv_title)).setText("订单详情");
        scanCode.setVisibility(View.GONE);
        // The button text and the state label are fixed because this screen only shows orders
        // waiting for an evaluation.
        paymentButton.setText("去评价");
        orderStateText.setText("待评价");
        orderStateText.setTextColor(getResources().getColor(R.color._ef4747));

        scanCode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_goods);
        // Wraps the scroll view so the loading page shows first, until the details callback calls
        // showSuccess or switches to the error page.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Shows the loading page again before reissuing the request, so a retry from the
                // error page gives feedback.
                loadService.showCallback(LoadingCallback.class);
                loadDetails();
            }
        });


    }

    @Override
    protected void initData() {

        // Starts the first details request; its callbacks move loadService out of the default
        // loading page.
        loadDetails();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:

                if(supplierId != -1){

                    intent.setClass(this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId",supplierId);
                    startActivity(intent);
                }

                break;
            case R.id.rl_transport:

                // courierNo is only set in the details success handler together with goodsOrder,
                // so a non-empty courierNo also means goodsOrder is not null here.
                if(!TextUtils.isEmpty(courierNo)){

                    Intent viewLogisticsIntent = new Intent(this, ViewLogisticsOrderActivity2.class);
                    viewLogisticsIntent.putExtra("courierId",courierId);
                    viewLogisticsIntent.putExtra("courierNo",courierNo);
                    viewLogisticsIntent.putExtra("count",goodsCount);
                    viewLogisticsIntent.putExtra("url",goodsOrder.mainPicture);
                    startActivity(viewLogisticsIntent);
                }
                break;

            case R.id.tv_order_details_payment:
                //去评价

                // the order has not been loaded yet
                if(goodsOrder == null){
                    break;
                }

                intent.setClass(this,OrderEvaluateActivity.class);
                // Writes the intent's integral values onto the kept record before passing it, so
                // the evaluation screen gets them inside the same bean.
                goodsOrder.allOrderIntegral = integralTotal;
                goodsOrder.integralOrder = integralOrder;
                intent.putExtra("entry_with_order_bean",goodsOrder);
                startActivity(intent);
                break;

        }
    }

    private void loadDetails(){

        GsonRequest<GoodsPrepareEvaluateDetailBean> request = new GsonRequest<>("https://shop.example/mall-app/app/v1/md/get/memCenter/findPaymentNoCommentGoods",RequestMethod.POST,GoodsPrepareEvaluateDetailBean.class);

        HashMap<String, String> map = new HashMap<>();
        // The int is turned into a string for the form map; for example, 57 becomes "57".
        map.put("detailsId","" + detailsId);
        request(0,request,map,detailsCallback,true,false);

    }

    private HttpCallback<GoodsPrepareEvaluateDetailBean> detailsCallback = new HttpCallback<GoodsPrepareEvaluateDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPrepareEvaluateDetailBean> response) {

            GoodsPrepareEvaluateDetailBean detailBean = response.get();

            DecimalFormat df = new DecimalFormat("0.00");

            // A null body changes no view.
            if(detailBean != null){

                if(detailBean.data != null){

                    // Content is shown for any non-null list, so an empty list leaves the fields
                    // at their layout defaults.
                    loadService.showSuccess();

                    if(detailBean.data.size() > 0){

                        // Only the first record is used; any further records are ignored.
                        goodsOrder = detailBean.data.get(0);

                        orderNoText.setText(goodsOrder.orderNo);

                        createTimeText.setText(goodsOrder.orderCreateTime);

                        userInfoText.setText(goodsOrder.realName + "  " + goodsOrder.mobile);

                        receiveAddressText.setText(goodsOrder.areaName + " " + goodsOrder.address);

                        courierId = goodsOrder.courierId;
                        courierNo = goodsOrder.courierNo;

                        // With no courier code, the whole transport section is hidden and tracking
                        // is never requested. Otherwise loadTransport reads the courier fields
                        // stored just above.
                        if(TextUtils.isEmpty(courierId)){

                            transportInfoLayout.setVisibility(View.GONE);
                            transportLayout.setVisibility(View.GONE);
                            transportView.setVisibility(View.GONE);
                            transportDetailView.setVisibility(View.GONE);

                        }else{

                            loadTransport();
                        }

                        // Line total is unit price times quantity; for example, 12.5 × 3 = 37.5,
                        // which is shown as "¥ 37.50".
                        double price = goodsOrder.price * goodsOrder.num;

                        // Integral orders hide the receipt, the divider and the money summary, and
                        // show only the points total.
                        if(integralOrder == 1){

                            receiptLayout.setVisibility(View.GONE);
                            divideView.setVisibility(View.GONE);
                            integralTotalLayout.setVisibility(View.VISIBLE);
                            orderInfoLayout.setVisibility(View.GONE);

                            totalIntegralText.setText(String.format("%s",integralTotal));

                        }else{
                            // isneedInvoice 0 hides the receipt block and its divider; any other
                            // value shows both.
                            if(goodsOrder.isneedInvoice == 0){
                                divideView.setVisibility(View.GONE);
                                receiptLayout.setVisibility(View.GONE);
                            }else{
                                receiptLayout.setVisibility(View.VISIBLE);
                                divideView.setVisibility(View.VISIBLE);
                            }

                            integralTotalLayout.setVisibility(View.GONE);
                            orderInfoLayout.setVisibility(View.VISIBLE);

                            totalPriceText.setText(String.format("¥ %s",df.format(price)));

                            // Only a freight of exactly 0.0 shows the free-shipping text; any
                            // other amount is formatted with two decimals.
                            if(goodsOrder.totalFreight == 0.0){
                                freightText.setText("免运费");
                            }else{
                                freightText.setText(String.format("¥ %s",df.format(goodsOrder.totalFreight)));
                            }

                            // Grand total adds freight to the line total; for example, 37.5 + 8 =
                            // 45.5, which is shown as "¥ 45.50".
                            totalMoneyText.setText(String.format("¥ %s",df.format(price + goodsOrder.totalFreight)));
                        }

                        // The invoice fields below are filled even when the receipt block was
                        // hidden above.
                        payTypeText.setText(goodsOrder.paymentName);

                        // invoiceTitle 0 shows the personal label; any other value shows the unit
                        // label.
                        receiptNameText.setText(goodsOrder.invoiceTitle == 0 ? "个人" : "单位");

                        String content = "";

                        // Maps codes 0 to 3 to their labels; any other code leaves content empty,
                        // so the view shows nothing.
                        switch (goodsOrder.invoiceContent){

                            case 0:
                                content = "明细";
                                break;
                            case 1:
                                content = "电脑配件";
                                break;
                            case 2:
                                content = "耗材";
                                break;
                            case 3:
                                content = "办公用品";
                                break;
                        }

                        receiptContentText.setText(content);

                        // invoiceType 0 is paper and 1 is electronic; every other value shows the
                        // VAT invoice label.
                        receiptText.setText(goodsOrder.invoiceType == 0 ? "纸质发票" : (goodsOrder.invoiceType == 1 ? "电子发票" : "增值税发票"));

                        // The placeholder shows while the picture loads; centerCrop fills the icon
                        // view.
                        Glide.with(PrepareEvaluateOrderDetailsActivity.this).load(goodsOrder.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into(itemIconView);
                        itemNameText.setText(goodsOrder.goodsName);

                        itemDesText.setText(goodsOrder.normsContent);

                        // For integral orders the item price shows the intent's points total
                        // rather than a per-unit money price.
                        if(integralOrder == 1){
                            orderPriceText.setText(String.format("积分 %s",integralTotal));
                        }else{
                            orderPriceText.setText(String.format("¥ %s",df.format(goodsOrder.price)));
                        }

                        amountText.setText(String.format("×%s",goodsOrder.num));
                        // Adds rather than assigns, so each reload that succeeds raises the count
                        // passed to logistics.
                        goodsCount+=goodsOrder.num;
                    }
                }else{
                    // A body without a data list shows the error page, from which the user can
                    // reload.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareEvaluateDetailBean> response) {

            // Network or request failure shows the error page with reload.
            loadService.showCallback(ErrorCallback.class);
        }

    };

    /**
     * Receives every String posted on the default bus; only "refreshGoodsPrepayList" closes the
     * screen, and other strings are ignored.
     */
    @Subscribe
    public void refreshList(String extra) {

        if("refreshGoodsPrepayList".equals(extra)){

            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests tracking using the courier fields the details handler stored, sent as expNo and
     * expCode.
     */
    private void loadTransport(){

        GsonRequest<GoodsTransportBean> request = new GsonRequest<>("https://shop.example/mall-app/app/v1/md/trackquerycontroller/getordertracesbyjson",
                RequestMethod.POST, GoodsTransportBean.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("expNo",courierNo);
        map.put("expCode",courierId);

        request(0,request,map,new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {

                GoodsTransportBean transportBean = response.get();

                // Code "W0000" with data fills the tracking number and shipper, then shows the
                // first trace or hides that row.
                if(transportBean != null && "W0000".equals(transportBean.code) && transportBean.getData() != null){

                    GoodsTransportBean.DataEntity data = transportBean.getData();

                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();

                    transportNoText.setText("快递单号：" + logisticCode);
                    transportBusinessText.setText(shipperCode);

                    // The first trace is the one displayed; the row and its divider are hidden
                    // when there are no traces or the first has no station text.
                    if(data.getTraces() == null || data.getTraces().isEmpty() || TextUtils.isEmpty(data.getTraces().get(0).getAcceptStation())){

                        transportLayout.setVisibility(View.GONE);
                        transportDetailView.setVisibility(View.GONE);

                    }else{
                        transportDetailText.setText(data.getTraces().get(0).getAcceptStation());
                        transportTimeText.setText(data.getTraces().get(0).getAcceptTime());
                    }

                }else if(transportBean != null && "W0001".equals(transportBean.code) && transportBean.getData() != null){

                    // Code "W0001" with data still shows the number and shipper, but always hides
                    // the trace row and its divider.
                    GoodsTransportBean.DataEntity data = transportBean.getData();

                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();

                    transportNoText.setText("快递单号：" + logisticCode);
                    transportBusinessText.setText(shipperCode);

                    transportLayout.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);

                }else{

                    // Any other response hides the whole transport section, matching the case of
                    // an empty courier code.
                    transportInfoLayout.setVisibility(View.GONE);
                    transportLayout.setVisibility(View.GONE);
                    transportView.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);
                }
            }

            // A failed tracking request changes no view, so the transport rows keep their layout
            // defaults.
            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {

            }
        },true,false);

    }
}
