/*
 * Shows the member's recharge screen, which has an amount field held to a money format, a paged
 * list of past recharge records, and a dialog that lists payment options for the entered amount.
 * Record pages are fetched by pageNo and collected into mRechargeData. Load-more advances pageNo
 * and a failed request steps it back, so the two stay in step. The recharge button formats the
 * amount to two decimals into rechargeAmount, which operationDialogView then reads to build the
 * dialog. Clicks on the dialog's close icon come back through the same onClick.
 */
package com.zenriren.provincefubao.module.my.recharge;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.recharge.bean.MyRechargeDetailBeanAllData;
import com.zenriren.provincefubao.module.my.recharge.bean.SelectDialogListBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 个人中心-充值页面
 */

public class MyRechargeActivity extends BaseActivity implements View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    /**
     * Request code passed to request and checked in both callbacks, so only record-list responses
     * are handled there.
     */
    private static final int GET_RECHARGE_RECORD_DATA = 10;

    private EditText mAmountEt;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Records from all pages loaded so far. The first non-empty page becomes this list and later
     * pages are appended to it.
     */
    private List<MyRechargeDetailBeanAllData.RechargeDetailBean> mRechargeData;
    private String mMemberId;
    private List<SelectDialogListBean> mDialogListData;
    /**
     * Icons of the payment options, paired with mTexts by index in initData, so mTexts needs at
     * least as many entries as this array.
     */
    private int[] mIcons = {
            R.mipmap.my_recharge_weixin_icon,
            R.mipmap.my_recharge_zhifubao_icon
    };
    private String[] mTexts = {"微信支付", "支付宝支付"};
    /**
     * Page to fetch next, starting at 1. It is raised by onLoadmore and lowered again by onFailed.
     */
    private int pageNo = 1;
    /**
     * Entered amount after two-decimal formatting. It is set in onClick before operationDialogView
     * reads it.
     */
    private String rechargeAmount;
    /**
     * Kept in a field so the close-icon case of onClick can dismiss the dialog opened by the
     * button case.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_recharge_back).setOnClickListener(this);

        final TextView mLabelTv = findViewById(R.id.tv_myrecharge_label);
        mAmountEt = findViewById(R.id.et_my_recharge);
        mAmountEt.setFilters(new InputFilter[]{new InputFilter() {

            int decimalNumber = 2;

            // Returning null keeps the typed text, returning "" drops it, and returning "0."
            // replaces it. Without a dot, the field takes characters up to six, and after that
            // only a dot passes the length check. With a dot, the field can reach nine characters
            // in all.
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                String source = charSequence.toString();
                String originalText = spanned.toString();
                if (originalText.contains(".")) {
                    if (originalText.length() > 8) {
                        return "";
                    }
                } else {
                    if (source.equals(".")) {
                        if (originalText.length() > 8) {
                            return "";
                        }
                    } else {
                        if (originalText.length() > 5) {
                            return "";
                        }
                    }
                }
                //验证第一个字符是否为0
                if (TextUtils.isEmpty(source)) {
                    //如果为空字符时替换的不做处理
                    return "";
                } else {
                    // An empty field that receives "." or "0" gets "0." instead, so the value
                    // starts with a zero before the dot.
                    if (source.equals(".") && originalText.length() == 0) {
                        //如果第一个字符为.时需要补个0
                        return "0.";
                    } else if (source.equals("0") && originalText.length() == 0) {
                        return "0.";
                    } else {
                        //是否存在小数点
                        if (originalText.contains(".")) {
                            // Counts the characters from the dot to the insert point. For "12.3"
                            // with the cursor at the end, dend is 4 and the dot is at 2, so length
                            // is 2 and a second decimal is accepted. For "12.34", length is 3 and
                            // the input is dropped, which caps the fraction at two digits.
                            // Insertions before the dot give a negative length and pass.
                            int length = dend - originalText.indexOf(".");

                            if (length >= decimalNumber + 1) {
                                return "";
                            }
                        }
                    }
                }
                return null;
            }
        }});
        mAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Darkens the label while the field has text and turns it back to grey when the field
            // is emptied.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mLabelTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mLabelTv.setTextColor(getResources().getColor(R.color._8d8d8d));
                }
            }
        });

        mRefreshLayout = findViewById(R.id.refresh_my_recharge);
        // Pull-to-refresh is off and load-more is on, and load-more calls onLoadmore to fetch the
        // next page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setOnLoadmoreListener(this);

        mRecyclerView = findViewById(R.id.rv_my_recharge);
        mRecyclerView.setNestedScrollingEnabled(false);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        findViewById(R.id.btn_my_recharge).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recharge;
    }

    @Override
    protected void initData() {
        // An empty member id is used when none is stored, and every record request sends this
        // value.
        mMemberId = MyApplication.prefs.getString("member_id", "");
        // Requests the first page, since pageNo starts at 1.
        getRechargeDetailListData();

        mDialogListData = new ArrayList<>();
        // Builds one dialog row per icon, taking the label at the same index.
        for (int i = 0; i < mIcons.length; i++) {
            SelectDialogListBean bean = new SelectDialogListBean();
            bean.mIcon = mIcons[i];
            bean.mText = mTexts[i];
            mDialogListData.add(bean);
        }

    }

    private void getRechargeDetailListData() {
        GsonRequest<MyRechargeDetailBeanAllData> useCouponRequest = new GsonRequest<>("https://b.backend.example/mall-app/app/v1/md/personal/recharge/record", RequestMethod.POST, MyRechargeDetailBeanAllData.class);

        HashMap<Object, Object> hashParams = new HashMap<>();
        // Ten records per page, with pageNo sent as text.
        hashParams.put("PageSize", "10");
        hashParams.put("PageNo", "" + pageNo);
        hashParams.put("memberId", mMemberId);

        request(GET_RECHARGE_RECORD_DATA, useCouponRequest, hashParams, new HttpCallback<MyRechargeDetailBeanAllData>() {
            @Override
            public void onSucceed(int requestCode, Response<MyRechargeDetailBeanAllData> response) {
                if (GET_RECHARGE_RECORD_DATA == requestCode) {
                    MyRechargeDetailBeanAllData recordDatas = response.get();
                    if (recordDatas != null) {
                        // "000000" marks success. Any other code shows the server's errorMessage
                        // when there is one.
                        if ("000000".equals(recordDatas.code)) {
                            // A successful but empty page changes nothing and shows no toast.
                            if (recordDatas.data != null && recordDatas.data.size() > 0) {
                                // The first non-empty page takes over the response list itself,
                                // and later pages are appended to it. For example, after pages 1
                                // and 2 of ten records each, the list holds twenty records in page
                                // order.
                                if (mRechargeData != null && mRechargeData.size() > 0) {
                                    mRechargeData.addAll(recordDatas.data);
                                } else {
                                    mRechargeData = recordDatas.data;
                                }
                                // Rebuilds the list view after each page that adds records.
                                showRechargeDetailList();
                            }
                        } else {
                            if (!TextUtils.isEmpty(recordDatas.errorMessage)) {
                                ToastUtil.showLongToast(MyRechargeActivity.this, recordDatas.errorMessage);
                            }
                        }
                    } else {
                        // A null body is reported as "no more data" past page 1, and as "no data"
                        // on page 1.
                        if (pageNo > 1) {
                            ToastUtil.showLongToast(MyRechargeActivity.this, getString(R.string.no_more_data));
                        } else {
                            ToastUtil.showLongToast(MyRechargeActivity.this, getString(R.string.no_data));
                        }
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, Response<MyRechargeDetailBeanAllData> response) {
                if (GET_RECHARGE_RECORD_DATA == requestCode) {
                    // The page that failed is requested again on the next load more.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            }
        }, true, true);
    }

    private void showRechargeDetailList() {
        // A new adapter is made over mRechargeData on every call, rather than the existing one
        // being notified.
        CommonAdapter adapter = new CommonAdapter<MyRechargeDetailBeanAllData.RechargeDetailBean>(this, R.layout.item_my_recharge_detail, mRechargeData) {
            @Override
            protected void convert(ViewHolder viewHolder, MyRechargeDetailBeanAllData.RechargeDetailBean detailBean, int position) {
                // Each line is the localized label, then a space, then the record's field value.
                viewHolder.setText(R.id.item_my_rechatge_state, String.format("%s%s", getString(R.string.my_recharge_account_item_state), " " + detailBean.state));
                viewHolder.setText(R.id.item_my_rechatge_type, String.format("%s%s", getString(R.string.my_recharge_account_item_type), " " + detailBean.content));
                viewHolder.setText(R.id.item_my_rechatge_time, String.format("%s%s", getString(R.string.my_recharge_account_item_time), " " + detailBean.time));
                viewHolder.setText(R.id.item_my_rechatge_money, "¥ " + detailBean.moneyFee);
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_recharge_back:
                finish();
                break;
            case R.id.btn_my_recharge:
                rechargeAmount = mAmountEt.getText().toString().trim();
                if (!TextUtils.isEmpty(rechargeAmount)) {
                    // Formats the trimmed input to two decimals. For example, "12.5" becomes
                    // "12.50", and "0." (what the filter yields for a leading dot or zero) parses
                    // to 0.0 and becomes "0.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    rechargeAmount = df.format(Double.valueOf(rechargeAmount));
                    // The view is built after rechargeAmount is set, because operationDialogView
                    // reads it.
                    View mDialogView = operationDialogView();
                    ImageView closeView = mDialogView.findViewById(R.id.iv_my_recharge_dialog_close);
                    dialog = DialogUtils.createDialog(this, mDialogView);
                    dialog.show();
                    // The close icon lives in the dialog layout, so its clicks reach the
                    // iv_my_recharge_dialog_close case below.
                    closeView.setOnClickListener(this);
                } else {
                    ToastUtil.showLongToast(this, "请输入充值金额");
                }
                break;
            case R.id.iv_my_recharge_dialog_close:
                // dialog is null until the button first opens one, hence the null check.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    private View operationDialogView() {
        // Inflated with no parent. The amount text keeps its layout default when rechargeAmount is
        // empty.
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_my_recharge_select_layout, null);
        TextView mAmountTv = mDialogView.findViewById(R.id.tv_my_recharge_dialog_amount);
        if (!TextUtils.isEmpty(rechargeAmount)) {
            mAmountTv.setText("¥ " + rechargeAmount);
        }
        // This local RecyclerView shadows the record-list field and only lists the payment
        // options.
        RecyclerView mRecyclerView = mDialogView.findViewById(R.id.rv_my_recharge_dialog);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        CommonAdapter adapter = new CommonAdapter<SelectDialogListBean>(this, R.layout.item_dialog_my_recharge_rv, mDialogListData) {
            @Override
            protected void convert(ViewHolder viewHolder, SelectDialogListBean dialogListBean, int position) {
                viewHolder.setImageResource(R.id.iv_item_my_recharge_dialog, dialogListBean.mIcon);
                viewHolder.setText(R.id.tv_item_my_recharge_dialog, dialogListBean.mText);
            }
        };
        mRecyclerView.setAdapter(adapter);
        return mDialogView;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Advances the page before requesting it. onFailed undoes this for pages above 1.
        pageNo++;
        getRechargeDetailListData();
        // The load-more indicator is closed right away with success, not when the response
        // arrives.
        refreshLayout.finishLoadmore(true);
    }
}
