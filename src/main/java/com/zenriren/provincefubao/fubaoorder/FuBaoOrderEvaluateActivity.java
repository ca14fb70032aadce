/*
 * Lets the user rate and review each non-refunded item of a fubao order, then submits all reviews
 * in one POST. initData reads the "evaluateData" extra, which may be an order-detail entity or a
 * pay-list entity. It builds two parallel lists: display rows (FuBaoEvaluateBean) and submission
 * rows (EvaluateBean). The adapter's rating and text listeners write into evaluateInfos at the
 * row's position. Submit joins the typed contents and requires some text, sends shopOrder,
 * memberId and evaluateInfos as JSON, and on success posts an EventBus event and closes.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.fubaoorder.bean.EvaluateBean;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoEvaluateBean;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.RatingBar;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阜宝订单评价
 */
public class FuBaoOrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Order number sent as "shopOrder"; it stays null when the extra matches neither accepted
     * type.
     */
    private String shopOrder;
    /**
     * Display rows; index i here always pairs with index i in evaluateInfos, because both lists
     * are appended together in the same branch.
     */
    private List<FuBaoEvaluateBean> evaluateList;
    /**
     * Submission rows, indexed by adapter position from the rating and text listeners, and
     * serialized whole on submit.
     */
    private ArrayList<EvaluateBean> evaluateInfos;
    /**
     * Two fixed decimals, e.g. 12.5 formats as "12.50".
     */
    private DecimalFormat priceFormat;

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_fubao_evaluate);
        TextView submit = (TextView) findViewById(R.id.tv_order_evaluate_submit);
        ImageView back = (ImageView) findViewById(R.id.iv_order_evaluate_back);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        // Must exist before the adapter binds rows, since bindItem formats prices with it.
        priceFormat = new DecimalFormat("0.00");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fubao_evaluate;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Fresh lists on each call; with no usable extra both stay empty, the list shows nothing
        // and submit stops at the empty-content toast.
        evaluateList = new ArrayList<>();
        evaluateInfos = new ArrayList<>();
        // Order-detail source: goods come from getList and the order number from getFubaoOrder.
        if (intent.getSerializableExtra("evaluateData") instanceof FuBaoPayOrderDetailBean.DataEntity) {
            FuBaoPayOrderDetailBean.DataEntity bean = (FuBaoPayOrderDetailBean.DataEntity) intent.getSerializableExtra("evaluateData");
            shopOrder = bean.getFubaoOrder().getShopOrder();
            if (bean != null) {
                List<FuBaoPayOrderDetailBean.DataEntity.ListEntity> data2 = bean.getList();
                for (FuBaoPayOrderDetailBean.DataEntity.ListEntity bean2 : data2) {
                    FuBaoEvaluateBean info = new FuBaoEvaluateBean();
                    info.img = bean2.getMainPicture();
                    info.price = bean2.getOneFubao();
                    info.title = bean2.getGoodsName();
                    info.refundState = bean2.getRefundState();
                    EvaluateBean evaluateBean = new EvaluateBean();
                    evaluateBean.goodsNo = bean2.getGoodsNo();
                    // Only goods with refundState -1 are kept for display and submission, e.g.
                    // states -1, 2, -1 give two rows at positions 0 and 1.
                    if (bean2.getRefundState() == -1) {
                        info.refundState = bean2.getRefundState();
                        evaluateList.add(info);
                        evaluateInfos.add(evaluateBean);
                    }
                }
            }
        }
        // Pay-list source: goods come from getDetailsList and the order number straight from the
        // entity; refundState is set only on the kept items.
        if (intent.getSerializableExtra("evaluateData") instanceof FuBaoPayBean.DataEntity.ListEntity) {
            FuBaoPayBean.DataEntity.ListEntity bean = (FuBaoPayBean.DataEntity.ListEntity) intent.getSerializableExtra("evaluateData");
            if (bean != null) {
                shopOrder = bean.getShopOrder();
                List<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> data2 = bean.getDetailsList();
                for (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity bean2 : data2) {
                    FuBaoEvaluateBean info = new FuBaoEvaluateBean();
                    info.img = bean2.getMainPicture();
                    info.price = bean2.getOneFubao();
                    info.title = bean2.getGoodsName();
                    EvaluateBean evaluateBean = new EvaluateBean();
                    evaluateBean.goodsNo = bean2.getGoodsNo();
                    if (bean2.getRefundState() == -1) {
                        info.refundState = bean2.getRefundState();
                        evaluateList.add(info);
                        evaluateInfos.add(evaluateBean);
                    }
                }
            }
        }
        // Runs after both lists are filled, so the adapter sees the final rows.
        initAdapter();
    }

    private void initAdapter() {
        CommonAdapter<FuBaoEvaluateBean> adapter = new CommonAdapter<FuBaoEvaluateBean>(this, R.layout.item_fubao_evaluate, evaluateList) {
            @Override
            protected void convert(ViewHolder holder, FuBaoEvaluateBean fuBaoEvaluateBean, int position) {
                bindItem(holder, fuBaoEvaluateBean, position);
            }

            // Position is captured by the listeners below, tying each row's edits to the same
            // index in evaluateInfos.
            protected void bindItem(ViewHolder holder, final FuBaoEvaluateBean info, final int position) {
                Glide.with(FuBaoOrderEvaluateActivity.this)
                        .load(info.img)
                        .centerCrop()
                        .placeholder(R.mipmap.life_no_pic)
                        .into((ImageView) holder.getView(R.id.iv_order_evaluate));
                ((TextView) holder.getView(R.id.tv_order_evaluate_name)).setText(info.title);
                ((RatingBar) holder.getView(R.id.star)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float ratingCount) {
                        // Stores the rating as text, e.g. 4.0 becomes "4.0".
                        EvaluateBean evaluateBean = evaluateInfos.get(position);
                        evaluateBean.score = "" + ratingCount;
                    }
                });
                ((TextView) holder.getView(R.id.tv_order_evaluate_price)).setText("¥ " + priceFormat.format(info.price));
                EditText et = (EditText) holder.getView(R.id.et_evaluate_content);
                // Rows are recycled, so the watcher left by the previous binding is kept in the
                // tag and removed first; otherwise the setText below would overwrite the content
                // of the row that view showed before.
                if (et.getTag() instanceof TextWatcher) {
                    et.removeTextChangedListener((TextWatcher) et.getTag());
                }
                // Restores this row's saved text when a recycled view is rebound.
                et.setText(evaluateInfos.get(position).content);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        EvaluateBean evaluateBean = evaluateInfos.get(position);
                        // Copies the whole current text on every change, so content always matches
                        // the field.
                        evaluateBean.content = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // Attached after setText so restoring the saved text does not fire it; the tag
                // keeps it for removal on the next bind.
                et.addTextChangedListener(watcher);
                et.setTag(watcher);
            }

        };
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_evaluate_back:
                finish();
                break;
            case R.id.tv_order_evaluate_submit:
                // The check uses the joined text of all rows, so one filled row is enough, e.g. ""
                // and "good" join to "good".
                StringBuilder text = new StringBuilder();
                for (EvaluateBean evaluateBean : evaluateInfos) {
                    text.append(evaluateBean.content);
                }
                if (TextUtils.isEmpty(text.toString())) {
                    ToastUtil.showShortToast(this, "请输入评价内容");
                    return;
                }
                submitEvaluate();
                break;
        }
    }

    private void submitEvaluate() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/fubao/addComment", RequestMethod.POST, BaseBean.class);
        // Capacity for the three parameters below.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("shopOrder", shopOrder);
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        Gson jsonSerializer = new Gson();
        // Sends the submission rows as one JSON array string, each entry carrying goodsNo plus any
        // score and content set from the UI.
        params.put("list", jsonSerializer.toJson(evaluateInfos));
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                // Only code "000000" counts as success; then the "refreshGoodsPrepayList" event
                // lets subscribers reload before this screen closes, otherwise the server's
                // errorMessage is shown.
                if ("000000".equals(baseBean.code)) {
                    EventBus.getDefault().post("refreshGoodsPrepayList");
                    ToastUtil.showShortToast(FuBaoOrderEvaluateActivity.this, "评价成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(FuBaoOrderEvaluateActivity.this, baseBean.errorMessage);
                }
            }

            // Nothing is done here on failure, so the screen stays open for another submit.
            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, true, true);

    }
}
