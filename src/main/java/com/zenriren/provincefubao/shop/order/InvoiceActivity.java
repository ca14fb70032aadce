/*
 * Collects invoice details for an order and hands them back to the launching screen as an
 * InvoiceBean extra under "invoice_information". initView seeds the bean with defaults (electronic
 * invoice, personal header, content index 0) and wires the views, and initData fills a
 * non-scrolling list of four content options whose taps update the bean and the shared
 * selectedContentIndex. The header radio group switches the bean between personal and company,
 * showing the company field only for company. Confirming checks the phone number, the mailbox and,
 * for company, the name before returning with isneedInvoice "1", while the back icon or back key
 * returns the bean with "0".
 */
package com.zenriren.provincefubao.shop.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.shop.bean.InvoiceBean;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票信息页面
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * One bean is changed by every listener and sent back whole, so values set before a back press
     * also travel back, including phone and mailbox if a confirm failed part way.
     */
    private InvoiceBean invoiceBean = new InvoiceBean();
    private TextView tvElectronics;
    private LinearLayout llContent;
    private EditText etCompany;
    private EditText etPhone;
    private EditText etMailbox;
    private RecyclerView rvInvoice;
    /**
     * The launching intent is reused as the result intent, so any extras it already carried go
     * back along with the invoice.
     */
    private Intent intent;
    /**
     * Index into the content list built in initData, shared by row binding and the row click
     * handler so that only the selected row's checkbox is checked.
     */
    private int selectedContentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        intent = getIntent();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_invoicenotes).setOnClickListener(this);

        // These defaults match the personal header and the first content row, so confirming
        // without touching either selector still returns a consistent bean.
        invoiceBean.setType("1");
        invoiceBean.setTypeName("电子发票");
        invoiceBean.setRise("0");
        invoiceBean.setRiseName("个人");
        invoiceBean.setContentName("明细");
        // Content is stored as the index in text form, so index 0 gives "0".
        invoiceBean.setContent(selectedContentIndex + "");
        tvElectronics = (TextView) findViewById(R.id.tv_electronics);
        tvElectronics.setOnClickListener(this);

        RadioGroup radioGroupInvoiceHead = (RadioGroup) findViewById(R.id.rg_invoice);
        radioGroupInvoiceHead.setOnCheckedChangeListener(this);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        etCompany = (EditText) findViewById(R.id.et_company);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etMailbox = (EditText) findViewById(R.id.et_mailbox);

        rvInvoice = (RecyclerView) findViewById(R.id.rv_invoice);
        // canScrollVertically returns false, so the list never scrolls by itself.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvInvoice.setLayoutManager(linearLayoutManager);

        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Rise codes are "0" for personal and "1" for company, and the confirm handler checks for
        // "1" to decide whether a company name is required.
        switch (checkId) {
            case R.id.rb_personal:
                invoiceBean.setRise("0");
                invoiceBean.setRiseName("个人");
                llContent.setVisibility(View.GONE);
                break;
            case R.id.rb_company:
                invoiceBean.setRise("1");
                invoiceBean.setRiseName("单位");
                llContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the adapter on rvInvoice, so it relies on initView having already assigned that field.
     */
    @Override
    protected void initData() {
        //发票内容
        final List<String> reasons = new ArrayList<>();
        reasons.add("明细");
        reasons.add("办公用品");
        reasons.add("耗材");
        reasons.add("电脑配件");
        final CommonAdapter reasonAdapter = new CommonAdapter(this, R.layout.item_cancel_reason, reasons) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindReason(holder, (String) o, position);
            }

            protected void bindReason(ViewHolder holder, final String o, final int position) {
                holder.setText(R.id.tv_refund_reason, o);
                // Rows are recycled, so the checkbox has to be set in both branches or a reused
                // row could keep a stale check.
                if (selectedContentIndex == position) {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(false);
                }
                holder.setOnClickListener(R.id.ll_refund_reason, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, tapping row 2 sets the index to 2, content to "2" and
                        // contentName to "耗材", and notifyDataSetChanged rebinds every row to move
                        // the check.
                        selectedContentIndex = position;
                        invoiceBean.setContent(position + "");
                        invoiceBean.setContentName(reasons.get(position));
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rvInvoice.setAdapter(reasonAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://点击返回
                returnWithoutInvoice();
                break;
            case R.id.tv_invoicenotes:
                //发票须知
                Intent intent2 = new Intent(InvoiceActivity.this, H5Activity.class);
                intent2.putExtra("name", "发票须知");
                intent2.putExtra("url", "https://b.shop.example/app/v1/invoiceInfo.html");
                startActivity(intent2);
                break;
            case R.id.bt_ok:
                //点击确定，校验后返回发票信息
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "收票人手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Validator.isMobileNumber(phone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                invoiceBean.setPhone(phone);


                String mailbox = etMailbox.getText().toString().trim();
                if (TextUtils.isEmpty(mailbox)) {
                    Toast.makeText(this, "收票人邮箱不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Validator.isValidEmail(mailbox)) {
                    Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                invoiceBean.setMailbox(mailbox);

                // Only a company header needs a name; for personal the company is set to "" so
                // that text typed before switching headers does not reach the bean.
                if ("1".equals(invoiceBean.getRise())) {
                    String company = etCompany.getText().toString().trim();
                    if (TextUtils.isEmpty(company)) {
                        Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    invoiceBean.setCompany(company);
                } else {
                    invoiceBean.setCompany("");
                }
                // "1" marks that an invoice is wanted, while returnWithoutInvoice sends "0".
                invoiceBean.setIsneedInvoice("1");

                intent.putExtra("invoice_information", invoiceBean);
                setResult(RESULT_OK, intent);
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * This path also returns RESULT_OK, so the caller can only tell the two outcomes apart by
     * isneedInvoice.
     */
    private void returnWithoutInvoice() {
        invoiceBean.setIsneedInvoice("0");
        intent.putExtra("invoice_information", invoiceBean);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 按键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing, the back key still reaches the superclass handler, and other keys go
        // straight to it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//点击返回键
            returnWithoutInvoice();
        }
        return super.onKeyDown(keyCode, event);
    }
}
