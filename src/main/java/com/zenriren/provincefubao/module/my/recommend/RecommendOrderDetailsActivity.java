/*
 * Shows one order's details after fetching them by the order number passed in the intent, and
 * offers a pair of action buttons that depend on the order's pay state. loadOrderDetails fills the
 * header fields and shared state (supplierId, memberName, supplierName, stockFlag), then hands the
 * item list to showCommodities, whose row binding can override the buttons and open the
 * single-item refund popup. A confirmed refund goes through requestRefund, which reloads the
 * details on success. LoadSir wraps the scroll view to switch between loading, error and content,
 * and EventBus string messages either close the page or trigger a reload.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.my.bean.WDCOrderDetails;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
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
 * 推荐商家订单详情
 */
public class RecommendOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the view LoadSir wraps for its loading and error states and as the anchor the
     * refund popup is centred on.
     */
    private ScrollView scrollView;
    private TextView orderNumberView;
    private TextView timeView;
    private TextView memberNameView;
    private TextView payStateView;
    private TextView payWayView;
    private TextView shopsNameView;
    private RecyclerView recyclerView;
    private TextView remarksView;
    private LinearLayout refundLayout;
    private TextView refundView;
    private TextView allMoneyView;
    private TextView buyAgainView;
    private TextView seeDetailsView;
    //退款框
    private CustomPopupWindow refundPopup;
    /**
     * Inflated once, the first time the refund popup opens, and reused for every later item.
     * refundNumberView and the stepper buttons are looked up inside it.
     */
    private View popView;
    private TextView refundNumberView;
    private DecimalFormat decimalFormat;
    /**
     * The quantity chosen in the refund popup. Its range is 1 to the item's ordered count, and it
     * is reset to 1 whenever the popup is dismissed.
     */
    private int refundCount = 1;
    /**
     * Filled from the order response and shown as the shop name in the refund popup header.
     */
    private String supplierName = "";
    //加载框架
    private LoadService loadService;
    /**
     * Read from the "dc_orderNo" extra. It is the key for both the details request and the refund
     * request.
     */
    private String orderNo;
    /**
     * Stays at -1 until a successful response sets it. The late "再次购买" handler in row binding does
     * nothing while it still holds -1.
     */
    private int supplierId = -1;
    /**
     * Passed to the payment screen as its "Suppliername" extra.
     */
    private String memberName;
    /**
     * An empty value lets "去支付" open the payment screen. It becomes "mStock" when any item in the
     * response has a zero goods count or a goods status other than 1.
     */
    private String stockFlag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_order_details;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so eventbusmsg only receives messages
        // while this screen exists.
        EventBus.getDefault().register(this);
        // May be null if the extra is missing. It is then sent as the orderNo parameter as it
        // stands.
        orderNo = getIntent().getStringExtra("dc_orderNo");
        // "0.00" always gives two decimals, so 3.5 shows as "3.50" and 12 as "12.00".
        decimalFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_back).setOnClickListener(this);
        scrollView = findViewById(R.id.sv_recommend);
        orderNumberView = findViewById(R.id.tv_order_number);
        timeView = findViewById(R.id.tv_time);
        memberNameView = findViewById(R.id.tv_membername);
        payStateView = findViewById(R.id.tv_paystatename);
        payWayView = findViewById(R.id.tv_payway);
        shopsNameView = findViewById(R.id.tv_shopsname);
        recyclerView = findViewById(R.id.rv_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the list's own scrolling so it scrolls together with the surrounding
        // ScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        remarksView = findViewById(R.id.tv_remarks);
        allMoneyView = findViewById(R.id.tv_smallplan);
        refundLayout = findViewById(R.id.ll_refund);
        refundView = findViewById(R.id.tv_refund);
        buyAgainView = findViewById(R.id.tv_buy_again);
        seeDetailsView = findViewById(R.id.tv_see_details);
    }

    @Override
    protected void initData() {
        // The request is issued before loadService is built. Its callbacks read the field when
        // they run, so it must be set by then, and the next statement sets it.
        loadOrderDetails();
        // Registering on scrollView puts that view inside a LoadSir container that starts in the
        // loading state (LoadingCallback is the default). showSuccess later reveals the real
        // content.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A reload shows the loading state again and repeats the same request, so
                        // the whole page is rebuilt from the new response.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetails();
                    }
                });
    }

    private void loadOrderDetails() {
        // Posts the order number and expects a WDCOrderDetails body. Every view and listener below
        // is set from that body.
        GsonRequest<WDCOrderDetails> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/md/dc/toPay/getOrderByno", RequestMethod.POST, WDCOrderDetails.class);
        HashMap<String, String> params = new HashMap<>();
        // The only request parameter, taken from the intent extra.
        params.put("orderNo", orderNo);
        request(0, gsonRequest, params, new HttpCallback<WDCOrderDetails>() {
            @Override
            public void onSucceed(int what, Response<WDCOrderDetails> response) {
                WDCOrderDetails dcOrderDetails = response.get();
                if (dcOrderDetails != null) {
                    // Content is revealed as soon as any body arrives. A non-"000000" code then
                    // switches the container to the error state.
                    loadService.showSuccess();
                    if ("000000".equals(dcOrderDetails.code)) {
                        WDCOrderDetails.DCOrderDetails data = dcOrderDetails.getData();
                        orderNumberView.setText("订单号:" + data.getOrderNo());
                        //商铺id
                        supplierId = data.getSupplierId();
                        timeView.setText("时间:" + data.getCreateTime());
                        memberName = data.getMemberName();
                        memberNameView.setText(data.getMemberName());
                        payStateView.setText(data.getPayStateName());
                        int payWay = data.getPayWay();
                        // Maps the numeric pay way to a label: 1 is wallet, 2 is Alipay, 3 is
                        // WeChat. Any other value leaves the view's existing text.
                        if (payWay == 1) {
                            payWayView.setText("钱包支付");
                        } else if (payWay == 3) {
                            //微信支付
                            payWayView.setText("微信支付");
                        } else if (payWay == 2) {
                            //支付宝支付
                            payWayView.setText("支付宝支付");
                        }

                        // Kept in a field because the refund popup shows it long after this
                        // callback returns.
                        supplierName = data.getSupplierName();
                        //商铺name
                        shopsNameView.setText(data.getSupplierName());
                        int payState = data.getPayState();
                        ArrayList<WDCOrderDetails.DCOrderDetails.Commodity> commodities = data.getList();
                        // The stock scan and the list are skipped for a null or empty list.
                        // stockFlag then keeps whatever value it had, and the payment button still
                        // works from it. Example: items with status 1 and count 5, then status 0,
                        // set the flag, so "去支付" shows the out-of-stock toast.
                        if (commodities != null && commodities.size() > 0) {
                            for (int i = 0; i < commodities.size(); i++) {
                                WDCOrderDetails.DCOrderDetails.Commodity commodity = commodities.get(i);
                                // Either check alone is enough to block payment. These are the
                                // same two conditions that mark a row with an icon in payState 0.
                                if (commodity.getGoodsCount() == 0) {
                                    stockFlag = "mStock";
                                }
                                if (commodity.getGoodsStatus() != 1) {
                                    stockFlag = "mStock";
                                }

                            }
                            //商品列表
                            showCommodities(commodities, payState);
                        }
                        // With an empty remark the view keeps its layout text.
                        if (!TextUtils.isEmpty(data.getRemark())) {
                            //留言
                            remarksView.setText(data.getRemark());
                        }
                        // The refund row is only made visible here; nothing in this method hides
                        // it again. A refund of 2.5 reads "- ¥ 2.50".
                        if (data.getRefundMoney() > 0) {
                            //退款金额
                            refundLayout.setVisibility(View.VISIBLE);
                            refundView.setText("- ¥ " + decimalFormat.format(data.getRefundMoney()));
                        }
                        //订单总金额
                        allMoneyView.setText("¥ " + decimalFormat.format(data.getAllMoney()));
                        // Pay state 0 pairs "取消订单" (cancel mode 10) with a red "去支付" button that
                        // only opens payment when stockFlag is empty.
                        if (payState == 0) {
                            //取消订单
                            buyAgainView.setText("取消订单");
                            buyAgainView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CancelOrderActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    intent.putExtra("iscanceltheorder", 10);
                                    intent.putExtra("from", 10);
                                    startActivity(intent);
                                }
                            });
                            //去支付
                            seeDetailsView.setText("去支付");
                            // Restyles the right-hand button in red for the pay action. The other
                            // states keep the button's layout styling.
                            seeDetailsView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_frame_ef4747));
                            seeDetailsView.setTextColor(getResources().getColor(R.color._ef4747));
                            seeDetailsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // stockFlag is read at click time, so it reflects the last
                                    // processed response, not the one present when the listener
                                    // was set.
                                    if (TextUtils.isEmpty(stockFlag)) {
                                        //去支付
                                        Intent intent = new Intent(RecommendOrderDetailsActivity.this, DCOrderPayActivity.class);
                                        intent.putExtra("orderNo", data.getOrderNo());
                                        intent.putExtra("AmountOfPayment", data.getAllMoney());
                                        // The supplier id is sent as a String extra here, while
                                        // the other screens in this file receive it as an int.
                                        intent.putExtra("SupplierId", supplierId + "");
                                        intent.putExtra("Suppliername", memberName);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showShortToast(RecommendOrderDetailsActivity.this, "订单中存在下架或库存不足商品不能支付                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        ");
                                    }
                                }
                            });
                        } else if (1 == payState) {
                            // Pay state 1 offers reordering from the same supplier plus
                            // cancellation. The cancel uses mode 10, as in state 0.
                            buyAgainView.setText("再次购买");
                            buyAgainView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CopyBusinessRecommendActivity.class);
                    intent.putExtra("supplierId", data.getSupplierId());
                                    startActivity(intent);
                                }
                            });
                            //取消订单
                            seeDetailsView.setText("取消订单");
                            seeDetailsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CancelOrderActivity.class);
                    intent.putExtra("orderNo", data.getOrderNo());
                                    intent.putExtra("from", 10);
                                    intent.putExtra("iscanceltheorder", 10);
                                    startActivity(intent);
                                }
                            });
                        } else if (2 == payState) {
                            //添加更多
                            buyAgainView.setText("添加更多");
                            // Pay state 2 offers adding items to the existing order and "撤单". Row
                            // binding can replace both when an item already has a refund state.
                            buyAgainView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, DCAddMoreActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    intent.putExtra("supplierId", data.getSupplierId());
                                    intent.putExtra("MemberName", data.getMemberName());
                                    intent.putExtra("supplierName", data.getSupplierName());
                                    startActivity(intent);
                                }
                            });
                            //撤单
                            seeDetailsView.setText("撤单");
                            seeDetailsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same cancel screen as the other states, but with
                                    // "iscanceltheorder" set to 11 instead of 10.
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CancelOrderActivity.class);
                                    intent.putExtra("orderNo", data.getOrderNo());
                                    intent.putExtra("from", 10);
                                    intent.putExtra("iscanceltheorder", 11);
                                    startActivity(intent);
                                }
                            });
                        } else if (3 == payState || 5 == payState || 4 == payState || 6 == payState) {
                            // INVISIBLE keeps the left button's space, so the remaining button
                            // stays in place. For states 3 to 6 only "再次购买" is left.
                            buyAgainView.setVisibility(View.INVISIBLE);
                            //再次购买
                            seeDetailsView.setText("再次购买");
                            seeDetailsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CopyBusinessRecommendActivity.class);
                    intent.putExtra("supplierId", data.getSupplierId());
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // A body with a non-"000000" code falls back to the error state, whose
                        // reload repeats the request.
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    // A missing body is treated like a failed request.
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WDCOrderDetails> response) {
                // On network or parse failure the user sees the error state and can reload from
                // it.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /**
     * Builds a fresh adapter on each load, so a reload after a refund or an "add more" event
     * replaces every row. payState is captured for all row bindings.
     */
    private void showCommodities(ArrayList<WDCOrderDetails.DCOrderDetails.Commodity> commodities, int payState) {
        CommonAdapter<WDCOrderDetails.DCOrderDetails.Commodity> adapter = new CommonAdapter<WDCOrderDetails.DCOrderDetails.Commodity>(
                this, R.layout.item_recommend_order_details, commodities) {
            @Override
            protected void convert(ViewHolder holder, WDCOrderDetails.DCOrderDetails.Commodity data, int position) {
                bindCommodity(holder, data, position);
            }

            protected void bindCommodity(ViewHolder holder, WDCOrderDetails.DCOrderDetails.Commodity commodity, int pos) {
                // Rows of orders in states 3 to 6 get a light grey background, the same states
                // that hide the left button.
                if (3 == payState || 5 == payState || 4 == payState || 6 == payState) {
                    holder.getView(R.id.rl_recommend).setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                }
                //商品图片
                Glide.with(RecommendOrderDetailsActivity.this).load(commodity.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_recommend));
                //商品名
                ((TextView) holder.getView(R.id.tv_shop_name)).setText(commodity.getGoodsName());

                ImageView iv_recommend_two = holder.getView(R.id.iv_recommend_two);
                // The stock icon is only set for unpaid orders. Status 1 with a positive count
                // hides it, status 1 with zero count shows ku_icon, and any other status shows
                // down_icon.
                if (payState == 0) {
                    //商品库存
                    if (commodity.getGoodsStatus() == 1) {
                        if (commodity.getGoodsCount() > 0) {
                            iv_recommend_two.setVisibility(View.GONE);
                        } else {
                            iv_recommend_two.setVisibility(View.VISIBLE);
                            Glide.with(RecommendOrderDetailsActivity.this).load(R.mipmap.ku_icon).into(iv_recommend_two);
                        }
                    } else {
                        iv_recommend_two.setVisibility(View.VISIBLE);
                        Glide.with(RecommendOrderDetailsActivity.this).load(R.mipmap.down_icon).into(iv_recommend_two);
                    }
                }
                TextView tv_old_price = holder.getView(R.id.tv_old_price);
                tv_old_price.setText("¥" + decimalFormat.format(commodity.getOldMoney()));
                //中划线
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ((TextView) holder.getView(R.id.tv_price)).setText("¥" + decimalFormat.format(commodity.getOneMoney()));
                ((TextView) holder.getView(R.id.tv_number)).setText("x" + commodity.getOrderGoodsCount());
                // The "减N" label is only written when the item has refunded units. With zero the
                // view keeps its layout text.
                if (commodity.getRefundCount() > 0) {
                    ((TextView) holder.getView(R.id.tv_refunds)).setText("减" + commodity.getRefundCount());
                }


                if (payState == 2) {
                    // Any item with a refund state other than 0 hides "添加更多" and turns the right
                    // button into "再次购买" when that row binds. This replaces the "撤单" handler set
                    // in loadOrderDetails.
                    if (commodity.getRefundState() != 0) {
                        //添加更多
                        buyAgainView.setVisibility(View.GONE);
                        //再次购买
                        seeDetailsView.setText("再次购买");
                        seeDetailsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Guards against opening the supplier page before a successful
                                // load has set supplierId.
                                if (supplierId != -1) {
                                    Intent intent = new Intent(RecommendOrderDetailsActivity.this, CopyBusinessRecommendActivity.class);
                                    intent.putExtra("supplierId", supplierId);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // In pay state 2 every row shows its divider and a clickable refund-state
                    // label.
                    holder.getView(R.id.v_recommend).setVisibility(View.VISIBLE);
                    //退款状态
                    TextView refundStateName = (TextView) holder.getView(R.id.tv_refund);
                    refundStateName.setVisibility(View.VISIBLE);
                    refundStateName.setText(commodity.getRefundStateName());
                    refundStateName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only items with refund state 0 can open the popup. Clicking while it
                            // is showing closes it and restores the window's dim level to 1.0.
                            // Otherwise the popup opens and the window dims to 0.47.
                            if (commodity.getRefundState() == 0) {
                                if (refundPopup != null && refundPopup.isShowing()) {
                                    refundPopup.dismiss();
                                    WindowUtil.clearDimBackground(RecommendOrderDetailsActivity.this, 1.0f);
                                } else {
                                    //退款弹窗
                                    showRefundPopup(commodity);
                                    WindowUtil.dimBackground(RecommendOrderDetailsActivity.this, 0.47f);
                                }
                            } else {
                                ToastUtil.showShortToast(RecommendOrderDetailsActivity.this, "该商品已经申请退款不能再次申请");
                            }
                        }
                    });
                }

            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * 单品退款
     *
     * @param commodity
     */
    private void showRefundPopup(WDCOrderDetails.DCOrderDetails.Commodity commodity) {
        // The popup window is created on first use and later reused. Each show rewrites all its
        // views and listeners for the given item, so the stepper limit and the id sent on confirm
        // follow the item that opened it.
        if (refundPopup == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_single_refunds, null);
            refundPopup = new CustomPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refundPopup.setTouchable(true);
            refundPopup.setFocusable(true);
            refundPopup.setOutsideTouchable(false);
            refundPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // For an existing popup the view contents below are refreshed before it is shown
            // again.
            refundPopup.update();
        }
        //商品数量
        ((TextView) popView.findViewById(R.id.tv_number)).setText("x" + commodity.getOrderGoodsCount());
        ((TextView) popView.findViewById(R.id.tv_shopsname)).setText(supplierName);
        ImageView iv_recommend = popView.findViewById(R.id.iv_recommend);
        //商品图片
        Glide.with(RecommendOrderDetailsActivity.this).load(commodity.getMainPicture()).error(R.mipmap.pic_gonggao_logo).into(iv_recommend);
        //商品名
        ((TextView) popView.findViewById(R.id.tv_shop_name)).setText(commodity.getGoodsName());
        //设置单品退款的老价格和最新价格
        TextView tvSinglePrice = popView.findViewById(R.id.tv_old_price);
        TextView ivRefundPrice = popView.findViewById(R.id.tv_price);
        tvSinglePrice.setText("¥" + decimalFormat.format(commodity.getOldMoney()));
        //中划线
        tvSinglePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ivRefundPrice.setText("¥" + decimalFormat.format(commodity.getOneMoney()));
        refundNumberView = popView.findViewById(R.id.tv_singleRefund_number);
        // Starts from refundCount, which is 1 after any dismiss, so each opening begins at one
        // unit.
        refundNumberView.setText(refundCount + "");
        //点击-
        popView.findViewById(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 1. Repeated presses at 1 just redisplay 1.
                if (refundCount > 1) {
                    refundCount--;
                }
                refundNumberView.setText(refundCount + "");
            }
        });
        //点击+
        popView.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an item ordered 3 times goes 1, 2, 3. The next press keeps 3 and toasts
                // "该商品最多可退3件".
                if (refundCount < commodity.getOrderGoodsCount()) {
                    refundCount++;
                } else {
                    ToastUtil.showLongToast(RecommendOrderDetailsActivity.this, "该商品最多可退" + commodity.getOrderGoodsCount() + "件");
                }

                refundNumberView.setText(refundCount + "");
            }
        });
        //取消
        popView.findViewById(R.id.tv_binding_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundPopup.dismiss();
            }
        });
        //确定
        popView.findViewById(R.id.tv_binding_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the number shown on screen as the count parameter, which is refundCount as
                // text.
                String refundNumber = refundNumberView.getText().toString().trim();
                requestRefund(refundNumber, commodity.getId());

            }
        });
        // The dismiss listener is attached after the popup is shown and is replaced on every
        // opening. Any dismissal clears the dim and resets refundCount to 1.
        refundPopup.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        refundPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(RecommendOrderDetailsActivity.this, 1.0f);
                refundCount = 1;
            }
        });
    }

    /**
     * 请求单品退款接口
     *
     * @param refundNumber
     * @param Id
     */
    private void requestRefund(String refundNumber, int Id) {
        // Posts a single-item refund for this order and expects a BaseBean reply.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/md/dc/toPay/order/refund", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // "0" is sent together with a detailId and a count for one item, so only that item is
        // refunded.
        params.put("toAllRefund", "0");
        // The member id comes from the app preferences and falls back to an empty string when it
        // is absent.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("detailId", Id + "");
        params.put("count", refundNumber);
        request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if (baseBean != null) {
                    // Success needs both the "000000" code and a non-empty message. A matching
                    // code with an empty message is handled like an error.
                    if ("000000".equals(baseBean.code) && !TextUtils.isEmpty(baseBean.message)) {
                        //重新加载数据
                        loadOrderDetails();
                        ToastUtil.showShortToast(RecommendOrderDetailsActivity.this, "申请退款成功！");
                        refundPopup.dismiss();
                    } else {
                        //errorMessage
                        ToastUtil.showShortToast(RecommendOrderDetailsActivity.this, baseBean.errorMessage);
                        // The popup is closed on either outcome, which also resets refundCount
                        // through the dismiss listener. A null body leaves it open.
                        refundPopup.dismiss();
                    }
                }
            }

            // No handling here: on failure the popup stays open with its current count.
            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass teardown, which pairs with the registration in
        // initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void eventbusmsg(String msg) {
        // "refresh_dc_order_refreshlist" and "refresh_dc_canceltheorder" both close the screen.
        // "dc_addmore_success" reloads the details to pick up the added items.
        if ("refresh_dc_order_refreshlist".equals(msg)) {
            finish();
        } else if ("refresh_dc_canceltheorder".equals(msg)) {
            finish();
        } else if ("dc_addmore_success".equals(msg)) {
            loadOrderDetails();
        }
    }

}
