/*
 * Lets the user apply for a refund on one goods line of an order handed over by the previous
 * screen, with a quantity, a refund type, an invoice flag, a problem text and up to five photos,
 * then posts it all as one signed multipart request. initData reads the member id, and
 * loadGoodsFromIntent lists the order's goods. Picking a row fills orderNo, price, goodsId,
 * detailsId and the quantity cap, and both submitting and raising the quantity are refused until
 * that has happened. The photo grid is backed by imgList, which holds the chosen images followed
 * by an "add" tile; onActivityResult rebuilds it and remainImgNum whenever the picker or the
 * big-image viewer returns. On success the screen posts a refresh event and closes.
 */
package com.zenriren.provincefubao.order.refund;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.EditTextUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.ShowBigImgActivity;
import com.zenriren.provincefubao.module.nearby.adapter.OrderEvaluateImgAdapter;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.http.HttpCallback;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Function: 订单申请退款
 */
public class OrderApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private String memberId;                                      //用户id
    private String orderNo;                                       //订单编号
    private String price;                                         //价格
    private String num;                                           //数量
    private String goodsId;                                       //商品id
    private String detailsId;                                     //详情id
    /**
     * Sent as serviceType and changed only by the refund-type radio group: "1" for money only, "0"
     * for refund with return. The default of "0" is what gets sent if the user never touches the
     * group.
     */
    private String serviceType = "0";                             //服务类型的请求参数
    /**
     * Sent as isinvoice: "1" when the invoice radio is checked, "0" otherwise or untouched.
     */
    private String invoiceFlag = "0";                             //是否有发票
    private String problemText;                                   //问题描述
    /**
     * Grid backing list: chosen images first, then at most one entry of type "default" acting as
     * the add tile. It is shared by the grid adapter, the click handler, submitRefund and
     * onActivityResult.
     */
    private List<OrderEvaluateImgBean> imgList;
    /**
     * Null until a goods row is tapped; the tap also copies the row's fields into orderNo, price,
     * goodsId and detailsId.
     */
    private GoodsPrepareSendBean.GoodsOrderBean selectedGoods;    //选中的商品
    /**
     * Upper bound for the quantity counter, copied from the selected row's totalNum. It stays 0
     * before any selection, but the add button checks orderNo first, so it is never compared in
     * that state.
     */
    private int maxBuyNum;
    /**
     * How many more photos the picker may return: it drops by the number picked and rises by one
     * on each delete, starting from the five-image limit.
     */
    private int remainImgNum = 5;                                 //剩余可选图片数
    /**
     * The add tile. A new instance replaces it when it is re-added after a delete, because the
     * contains check in onActivityResult looks for this exact reference.
     */
    private OrderEvaluateImgBean defaultImgBean;                  //默认的添加图片项
    private OrderEvaluateImgAdapter imgAdapter;                   //图片适配器
    private CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean> goodsAdapter;  //商品列表适配器
    ///////////////////////////////////////////////////////////////////////////
    // 控件
    ///////////////////////////////////////////////////////////////////////////
    private RecyclerView goodsRecyclerView;                // 显示买了哪些商品
    private RadioGroup refundTypeGroup;                    // 退款类型
    private RadioGroup invoiceGroup;                       // 是否开发票
    private TextView reduceNumView;                        // 购买数量加减
    private TextView addNumView;                           // 购买数量加减
    private TextView orderNumView;                         // 购买数量
    private EditText problemEdit;                          // 问题描述的输入
    private TextView descNumView;                          // 问题描述的数量
    private GridView imgGridView;                          // 照片墙
    private Button submitButton;
    ///////////////////////////////////////////////////////////////////////////
    // flag
    ///////////////////////////////////////////////////////////////////////////
    private final int pickImageRequestCode = 0x015e;        // 照片墙选择图片的requestCode

    /**
     * Only onActivityResult reads this code, to tell a return from ShowBigImgActivity apart from a
     * picker result.
     */
    private final int showImageRequestCode = 0x0160;        // 点击图片后进行显示的Request Code

    /**
     * Used only as the request "what" passed to request() in submitRefund.
     */
    private final int deleteImageRequestCode = 0x0161;      // 提交退款申请的网络请求what

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_apply_refund;
    }

    @Override
    protected void initView() {
        // 返回
        findViewById(R.id.iv_order_apply_refund_back).setOnClickListener(this);

        // 退款类型选择
        refundTypeGroup = (RadioGroup) findViewById(R.id.rg_order_apply_refund_type);
        // Keeps serviceType in step with the checked radio; any other id leaves the value
        // unchanged.
        refundTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_order_apply_refund_only_money:
                        // 仅退款
                        serviceType = "1";
                        break;

                    case R.id.rb_order_apply_refund_all:
                        // 退款退货
                        serviceType = "0";
                        break;
                }
            }
        });

        // 订单数量加减
        reduceNumView = (TextView) findViewById(R.id.tv_order_apply_order_num_reduce);
        // The quantity text is parsed as an int by the +/- handlers and by submitRefund, so it
        // must always hold digits.
        orderNumView = (TextView) findViewById(R.id.tv_order_apply_order_num);
        addNumView = (TextView) findViewById(R.id.tv_order_apply_order_num_add);
        reduceNumView.setOnClickListener(this);
        addNumView.setOnClickListener(this);

        // 是否开发票
        invoiceGroup = (RadioGroup) findViewById(R.id.rg_order_apply_refund_invoice);
        // Keeps invoiceFlag in step with the invoice radios.
        invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_order_apply_refund_invoice:
                        invoiceFlag = "1";
                        break;

                    case R.id.rb_order_apply_refund_no_invoice:
                        invoiceFlag = "0";
                        break;
                }
            }
        });

        // 问题描述
        problemEdit = (EditText) findViewById(R.id.et_order_apply_refund_problem);
        descNumView = (TextView) findViewById(R.id.tv_order_apply_refund_desc_num);

        //显示订单商品
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_refund_order_details);

        // 监听输入框变化
        problemEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running length against the 500-character cap, e.g. 37 characters gives
                // "37/500".
                descNumView.setText(String.format("%s/500", s.length()));
            }
        });
        // 声明内容最大输入长度
        EditTextUtils.setMaxLength(problemEdit, 500);

        // 提交
        submitButton = (Button) findViewById(R.id.btn_order_apply_refund);
        submitButton.setOnClickListener(this);

        //照片墙
        imgGridView = (GridView) findViewById(R.id.gb_order_apply_refund_img);
        imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into imgList because the grid adapter is built on the
                // same list.
                OrderEvaluateImgBean imgBean = imgList.get(position);
                if (null != imgBean) {
                    // The add tile opens the picker, but only once storage access is granted;
                    // otherwise onRequestPermissionsResult opens it after the user allows access.
                    if (imgBean.getType().equals("default")) {
                        // 添加图片
                        if (checkSDPermission()) {
                            // 已授权，直接选择照相
                            openPhotoPicker();
                        }
                    } else {
                        // 查看大图，并显示删除按钮
                        Intent intent = new Intent(OrderApplyRefundActivity.this, ShowBigImgActivity.class);
                        // The viewer gets the path and position back in its result, and
                        // onActivityResult uses both to remove the right entry.
                        intent.putExtra("key_img_path", imgBean.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);
                        startActivityForResult(intent, showImageRequestCode);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // An empty string is used when no member id is stored, and it is sent as is.
        memberId = MyApplication.prefs.getString("member_id", "");

        //获取上个页面的内容
        loadGoodsFromIntent();

        // 设置图片的默认内容
        imgList = new ArrayList<>();
        // The list starts with only the add tile, so the grid first shows a single "add" cell.
        defaultImgBean = new OrderEvaluateImgBean();
        defaultImgBean.setType("default");
        imgList.add(defaultImgBean);
        // A third of the screen width after subtracting 4 dp. For example, 1080 px minus 12 px is
        // 1068, and 1068 / 3 gives 356.
        int gridViewWidth = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px(getApplicationContext(), 4.0F)) / 3;
        imgAdapter = new OrderEvaluateImgAdapter(OrderApplyRefundActivity.this, imgList);
        imgAdapter.setSelectedPosition(gridViewWidth);
        imgGridView.setAdapter(imgAdapter);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 处理
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取界面上一个页面传递过来的数据
     */
    private void loadGoodsFromIntent() {
        Intent intent = getIntent();
        final DecimalFormat df = new DecimalFormat("0.00");

        // Only a LifeOrder extra builds the goods list. With any other extra no row can be chosen,
        // orderNo stays null, and submitting just shows the "order empty" toast.
        if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareSendBean.LifeOrder) {
            final GoodsPrepareSendBean.LifeOrder order = (GoodsPrepareSendBean.LifeOrder) intent.getSerializableExtra("entry_with_order_bean");
            // Turns off vertical scrolling in the goods list itself.
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Every row of order.group is bound, but only rows whose isrefund is 0 are shown. Rows
            // with any other value are set to GONE yet still count toward adapter positions.
            goodsAdapter = new CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean>(this, R.layout.item_order_receive_info, order.group) {
                @Override
                protected void convert(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean, int position) {
                    convertItem(holder, goodsOrderBean, position);
                }

                protected void convertItem(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean, int position) {
                    RelativeLayout orderItemLayout = holder.getView(R.id.rl_order_item);
                    // Example of the price format: a price of 12.5 is shown as "¥ 12.50" through
                    // the "0.00" DecimalFormat.
                    if (goodsOrderBean.isrefund == 0) {
                        orderItemLayout.setVisibility(View.VISIBLE);
                        Glide.with(OrderApplyRefundActivity.this).load(goodsOrderBean.mainPicture).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                        ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goodsOrderBean.goodsTitle);
                        ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goodsOrderBean.normsContent);
                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(goodsOrderBean.price));
                        ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goodsOrderBean.totalNum);
                        ImageView item_order_select_icon = holder.getView(R.id.iv_item_order_select_icon);
                        item_order_select_icon.setVisibility(View.VISIBLE);
                        if (goodsOrderBean.isSelect) {
                            item_order_select_icon.setBackgroundResource(R.mipmap.shopcat_yuan_selet);
                        } else {
                            item_order_select_icon.setBackgroundResource(R.mipmap.shopcat_yuan);
                        }
                    } else {
                        orderItemLayout.setVisibility(View.GONE);
                    }
                }
            };
            goodsRecyclerView.setLayoutManager(linearLayoutManager);
            goodsRecyclerView.setAdapter(goodsAdapter);
            // Single choice: a tap marks the tapped row selected, clears isSelect on every other
            // row and redraws them all, so exactly one row shows the selected icon.
            goodsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    for (int i = 0; i < order.group.size(); i++) {
                        if (i != position) {
                            order.group.get(i).isSelect = false;
                        } else {
                            order.group.get(i).isSelect = true;
                        }
                    }
                    goodsAdapter.notifyDataSetChanged();
                    // The selected row supplies the request fields except num, which submit takes
                    // from the count on screen; choosing a row sets that count back to 1. price is
                    // its price, turned into a string by concatenation.
                    selectedGoods = order.group.get(position);
                    orderNo = order.orderNo;
                    // Resetting to 1 keeps the count inside the new row's totalNum.
                    orderNumView.setText("1");
                    price = selectedGoods.price + "";
                    goodsId = selectedGoods.goodsId;
                    detailsId = selectedGoods.detailsId + "";
                    maxBuyNum = selectedGoods.totalNum;
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * 上传退款信息
     */
    private void submitRefund() {
        // orderNo is set only by choosing a goods row, so this check stands for "no row selected".
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.showLongToast(this, getString(R.string.order_apply_refund_order_empty));
            return;
        }
        // Trimmed text is both validated and sent, so input made only of spaces counts as empty.
        problemText = problemEdit.getText().toString().trim();
        if (TextUtils.isEmpty(problemText)) {
            ToastUtil.showLongToast(this, getString(R.string.order_apply_refund_problem_empty));
            return;
        }
        // Checks the trimmed text a second time against the same 500 limit the input field
        // enforces.
        if (problemText.length() > 500) {
            ToastUtil.showLongToast(this, "问题描述最多500个字符");
            return;
        }

        //真实网络请求
        String url = "https://b.mall.example/mall-app/app/v1/md/get/memCenter/addAfterSales";
        StringRequest stringRequest = new StringRequest(url, RequestMethod.POST);
        // Each picked image becomes its own "file" part, and the add tile is skipped by its
        // "default" type. With no images the request carries only the form fields.
        if (imgList != null && imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                OrderEvaluateImgBean imgBean = imgList.get(i);
                if (!imgBean.getType().equals("default")) {
                    stringRequest.add("file", new File(imgBean.getFilePath()));
                }
            }
        }
        // The quantity is read from the counter at send time, not stored when it changes.
        num = orderNumView.getText().toString();
        stringRequest.add("orderNo", orderNo);
        stringRequest.add("memberId", memberId);
        stringRequest.add("price", price);
        stringRequest.add("num", num);
        stringRequest.add("goodsId", goodsId);
        stringRequest.add("lifeNormsId", "");
        stringRequest.add("detailsId", detailsId);
        stringRequest.add("srvicesCause", "");
        stringRequest.add("serviceContent", problemText);
        stringRequest.add("serviceType", serviceType);
        stringRequest.add("isinvoice", invoiceFlag);

        // Mirrors the form fields in a map used only to compute the signature, so any field added
        // to or removed from the request must also change here, or the sign will not match.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        paramsMap.put("memberId", memberId);
        paramsMap.put("price", price);
        paramsMap.put("num", num);
        paramsMap.put("goodsId", goodsId);
        paramsMap.put("lifeNormsId", "");
        paramsMap.put("detailsId", detailsId);
        paramsMap.put("srvicesCause", "");
        paramsMap.put("serviceContent", problemText);
        paramsMap.put("serviceType", serviceType);
        paramsMap.put("isinvoice", invoiceFlag);
        // The map always holds the eleven fields at this point, so t and sign are always added.
        // The timestamp is placed in the map before signing, so it is covered by the sign.
        if (paramsMap.size() > 0) {
            String t = "" + System.currentTimeMillis();
            paramsMap.put("t", t);
            // CryptoUtil builds a string from the map and hashes it with MD5; the result goes in
            // the sign field.
            String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(paramsMap));
            stringRequest.add("t", t);
            stringRequest.add("sign", sign);
        }

        // The response body is parsed as JSON with a "code" string field.
        request(deleteImageRequestCode, stringRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String content = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only code "000000" counts as success. Success shows a toast, posts the
                    // string event "refreshGoodsPrepayList" on the default EventBus so subscribers
                    // can reload their list, and closes this screen.
                    if ("000000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showLongToast(OrderApplyRefundActivity.this, "提交申请退款成功");
                        EventBus.getDefault().post("refreshGoodsPrepayList");   //发送商品列表刷新事件
                        finish();
                    } else {
                        // Uses the server's errorMessage when present, otherwise a generic failure
                        // string from resources.
                        String errorMessage;
                        if (jsonObject.has("errorMessage")) {
                            errorMessage = jsonObject.getString("errorMessage");
                        } else {
                            errorMessage = getString(R.string.my_leaving_message_submit_fail);
                        }
                        ToastUtil.showLongToast(OrderApplyRefundActivity.this, errorMessage);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks "code" ends here with only a stack
                    // trace and no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击处理
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Back closes the screen, the +/- views change the quantity, and the submit button sends
        // the request.
        switch (view.getId()) {
            case R.id.iv_order_apply_refund_back:
                finish();
                break;

            case R.id.tv_order_apply_order_num_reduce:
                // Minus never goes below 1: from 3 it gives 2, and from 1 it stays at 1.
                int n = Integer.valueOf(orderNumView.getText().toString());
                int orderNum = n > 1 ? Integer.valueOf(orderNumView.getText().toString()) - 1 : 1;
                orderNumView.setText(String.valueOf(orderNum));
                break;

            case R.id.tv_order_apply_order_num_add:
                int nn = Integer.valueOf(orderNumView.getText().toString());
                nn = nn + 1;

                // The order check comes after the increment but before any display change, so with
                // no row selected the count stays as shown.
                if (TextUtils.isEmpty(orderNo)) {
                    ToastUtil.showLongToast(this, getString(R.string.order_apply_refund_order_empty));
                    return;
                }
                // Plus stops at the row's totalNum. With maxBuyNum 3 and 3 shown, nn becomes 4,
                // the text is set back to 3 and a toast explains the limit.
                if (nn > maxBuyNum) {
                    orderNumView.setText(nn - 1 + "");
                    ToastUtil.showShortToast(this, "申请数量不能超过订单商品的购买数量");
                    return;
                }
                orderNumView.setText(nn + "");
                break;

            case R.id.btn_order_apply_refund:
                submitRefund();
                break;

            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 打开处置图片的界面
    ///////////////////////////////////////////////////////////////////////////
    private void openPhotoPicker() {
        // Opens the picker with the camera option, mode 1, and the remaining photo allowance as
        // max_num; the paths come back under "picker_result".
        Intent intent = new Intent(OrderApplyRefundActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);

        // 剩余可选择的图片数量
        intent.putExtra("max_num", remainImgNum);
        startActivityForResult(intent, pickImageRequestCode);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 界面回调
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results change nothing, including the grid.
        if (RESULT_OK == resultCode) {
            String imgPath;
            switch (requestCode) {
                case pickImageRequestCode:
                    // Each returned path is inserted at index i from 0, so the new images go ahead
                    // of existing ones in picker order and the add tile stays last.
                    ArrayList<String> resultList = intent.getStringArrayListExtra("picker_result");

                    // 更新剩余可选图片数
                    remainImgNum = remainImgNum - resultList.size();
                    OrderEvaluateImgBean imgBean;
                    for (int i = 0; i < resultList.size(); i++) {
                        //  路径
                        imgPath = resultList.get(i);

                        // 封装成图片对象
                        imgBean = new OrderEvaluateImgBean();
                        imgBean.setType("");
                        imgBean.setFilePath(imgPath);
                        imgList.add(i, imgBean);
                    }

                    // 最多五张图片，图片满五张时移除最后的添加按钮
                    if (6 <= imgList.size()) {
                        // Five images plus the add tile make six entries, so at six or more the
                        // add tile is dropped from the end, leaving exactly the five-image grid.
                        imgBean = imgList.get(imgList.size() - 1);
                        if (null != imgBean) {
                            if (imgBean.getType().equals("default")) {
                                imgList.remove(imgBean);
                            }
                        }
                    }
                    break;

                case showImageRequestCode:
                    // The viewer returns the path and position of the image to delete. The entry
                    // is removed only if the path still matches the one at that position.
                    imgPath = intent.getStringExtra("key_delete_img_path");
                    int position = intent.getIntExtra("key_delete_img_position", 0);

                    if (imgPath.equals(imgList.get(position).getFilePath())) {
                        // 把页面上指定position位置的图片删除
                        imgList.remove(position);
                    }

                    // 图片可以选择的剩余个数+1
                    remainImgNum = remainImgNum + 1;

                    // 如果元素个数小于5个，并且不包含添加图片
                    if (imgList.size() < 5 && !imgList.contains(defaultImgBean)) {
                        // After a delete, fewer than five entries with no add tile means the grid
                        // was full. A fresh add tile is appended so more images can be picked; for
                        // example, going from five images to four gives five entries again.
                        defaultImgBean = new OrderEvaluateImgBean();
                        defaultImgBean.setType("default");
                        imgList.add(defaultImgBean);
                    }
                    break;

            }

            // 刷新页面
            imgAdapter.notifyDataSetChanged();

            // 调整GridView的高度
            OrderEvaluateActivity.setGridViewHeight(imgGridView);
        }
    }

    /**
     * Only request code 1 is handled: a grant opens the picker, and a denial or an empty result
     * shows a toast asking for storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoPicker();
                } else {
                    Toast.makeText(this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
