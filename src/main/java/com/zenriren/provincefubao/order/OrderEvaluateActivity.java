package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.life.bean.GoodsAllOrderBean;
import com.zenriren.provincefubao.module.life.bean.LifeAllOrderBean;
import com.zenriren.provincefubao.module.life.bean.LifeRefundEvaluateDetailBean;
import com.zenriren.provincefubao.module.my.ShowBigImgActivity;
import com.zenriren.provincefubao.module.nearby.adapter.OrderEvaluateImgAdapter;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;
import com.zenriren.provincefubao.order.bean.GoodsPrepareEvaluateBean;
import com.zenriren.provincefubao.order.bean.GoodsPrepareEvaluateDetailBean;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论页面（生活、商城区分）
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goodsImage;
    private TextView nameView;
    private TextView attrView;
    private TextView priceView;
    private TextView numView;
    private RatingBar ratingBar;
    private GridView imageGrid;
    private TextView submitView;
    private EditText contentEdit;
    private OrderEvaluateImgAdapter imageAdapter;//图片适配器
    private List<OrderEvaluateImgBean> imgList;
    private OrderEvaluateImgBean defaultImg;
    private PopupWindow redPacketPopup;

    private float score;
    private String evaluateContent;

    private int integral;
    private int integralOrder;

    private final int columnCount = 3; //gridview的列数
    private final int gridSpacing = 4; //gridview 条目之间的间隙 左右/上下

    /**
     * This starts at 9 and is changed only by picks and deletions in onActivityResult.
     */
    private int maxImgNum = 9; // 最多上传9张图片
    private String orderNo = "";//主订单号
    private String detailId = "";//子订单id
    private String goodsId = "";//商品id
    private String lifeNormsId = "";//生活商品规格id
    private String picUrl = "";//图片地址
    private String goodsName = "";//商品名称
    private String specText = "";//商品规格
    private String priceText = "";//商品价格
    private String numText = "";//商品数量

    private double returnMoney = 0.00;

    @Override
    protected void initView() {
        findViewById(R.id.iv_order_evaluate_back).setOnClickListener(this);
        ScrollView scrollView = (ScrollView) this.findViewById(R.id.sv_order_evaluate);
        goodsImage = (ImageView) findViewById(R.id.iv_order_evaluate);
        nameView = (TextView) findViewById(R.id.tv_order_evaluate_name);
        attrView = (TextView) findViewById(R.id.tv_order_evaluate_attr);
        priceView = (TextView) findViewById(R.id.tv_order_evaluate_price);
        numView = (TextView) findViewById(R.id.tv_order_evaluate_num);
        ratingBar = (RatingBar) findViewById(R.id.rat_order_evaluate);
        imageGrid = (GridView) findViewById(R.id.gv_order_evaluate);
        submitView = (TextView) findViewById(R.id.tv_order_evaluate_submit);
        submitView.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_evaluate_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_evaluate;
    }

    private void initOrderInfo() {
        Intent intent = getIntent();
        DecimalFormat df2 = new DecimalFormat("0.00");
        //商城待发货订单
        if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareSendBean.GoodsOrderBean) {
            GoodsPrepareSendBean.GoodsOrderBean orderBean = (GoodsPrepareSendBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = orderBean.orderNo;
            detailId = orderBean.detailsId + "";
            goodsId = orderBean.goodsId;
            // Only the first URL before "&" is shown. The two goods-evaluate branches use their
            // picture field unsplit.
            picUrl = orderBean.mainPicture.split("&")[0];
            goodsName = orderBean.goodsName;
            specText = orderBean.normsContent;
            priceText = "¥ " + df2.format(orderBean.price);
            numText = "×" + orderBean.totalNum;
            integral = orderBean.allOrderIntegral;
            integralOrder = orderBean.integralOrder;
        }//生活退款订单
        else if (intent.getSerializableExtra("entry_with_order_bean") instanceof LifeRefundEvaluateDetailBean.LifeOrderBean) {
            LifeRefundEvaluateDetailBean.LifeOrderBean orderBean = (LifeRefundEvaluateDetailBean.LifeOrderBean) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = orderBean.orderNo;
            detailId = orderBean.id + "";
            lifeNormsId = orderBean.lifeNormsId;
            picUrl = orderBean.normsPicture.split("&")[0];
            goodsName = orderBean.normsName;
            specText = orderBean.normsIntroduce;
            priceText = "¥ " + df2.format(orderBean.newPrice);
            numText = "×" + orderBean.lifePackageNum;
        }//生活全部订单
        else if (intent.getSerializableExtra("entry_with_order_bean") instanceof LifeAllOrderBean.LifeOrderBean) {
            LifeAllOrderBean.LifeOrderBean orderBean = (LifeAllOrderBean.LifeOrderBean) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = orderBean.orderNo;
            detailId = orderBean.id + "";
            lifeNormsId = orderBean.lifeNormsId + "";
            picUrl = orderBean.normsPicture.split("&")[0];
            goodsName = orderBean.normsName;
            specText = orderBean.normsIntroduce;
            priceText = "¥ " + df2.format(orderBean.newPrice);
            numText = "×" + orderBean.lifePackageNum;
        }//商城待评价订单详情
        else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareEvaluateDetailBean.GoodsOrder) {
            GoodsPrepareEvaluateDetailBean.GoodsOrder evaluateDetailBean = (GoodsPrepareEvaluateDetailBean.GoodsOrder) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = evaluateDetailBean.orderNo;
            detailId = evaluateDetailBean.detailsId + "";
            goodsId = evaluateDetailBean.goodsId;
            picUrl = evaluateDetailBean.mainPicture;
            goodsName = evaluateDetailBean.goodsName;
            specText = evaluateDetailBean.normsContent;
            priceText = "¥ " + df2.format(evaluateDetailBean.price);
            numText = "×" + evaluateDetailBean.num;
            integral = evaluateDetailBean.allOrderIntegral;
            integralOrder = evaluateDetailBean.integralOrder;
        }//商城待评价订单
        else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareEvaluateBean.GoodsOrderBean) {
            GoodsPrepareEvaluateBean.GoodsOrderBean orderBean = (GoodsPrepareEvaluateBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = orderBean.orderNo;
            detailId = orderBean.detailsId + "";
            goodsId = orderBean.goodsId;
            picUrl = orderBean.mainPicture;
            goodsName = orderBean.goodsName;
            specText = orderBean.normsContent;
            priceText = "¥ " + df2.format(orderBean.price);
            numText = "×" + orderBean.num;
            integral = orderBean.allOrderIntegral;
            integralOrder = orderBean.integralOrder;
        }//商城全部订单
        else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsAllOrderBean.GoodsOrderBean){
            GoodsAllOrderBean.GoodsOrderBean orderBean = (GoodsAllOrderBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");
            orderNo = orderBean.orderNo;
            detailId = orderBean.id + "";
            goodsId = orderBean.goodsId;
            picUrl = orderBean.pictureIcon;
            goodsName = orderBean.goodsName;
            specText = orderBean.normsContent;
            priceText = "¥ " + df2.format(orderBean.price);
            numText = "×" + orderBean.num;
            integral = orderBean.allOrderIntegral;
            integralOrder = orderBean.integralOrder;
        }

        Glide.with(this).load(picUrl).centerCrop().placeholder(R.mipmap.life_no_pic).into(goodsImage);  //加载图片
        nameView.setText(goodsName);
        attrView.setText(specText);
        // Integral orders show points instead of the formatted price. Life branches never set
        // integralOrder, so they always show the price.
        if (isIntegralOrder())
            priceView.setText("积分 " + integral);
        else
            priceView.setText(priceText);
        numView.setText(numText);
    }

    private boolean isIntegralOrder() {
        // Only the value 1 counts as an integral order. The default 0 means a normal order.
        return integralOrder == 1; //1：积分订单
    }

    @Override
    protected void initData() {
        initOrderInfo();
        /**
         * 设置GridView的条目宽度及适配器
         */
        int itemWidth = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px(getApplicationContext(), gridSpacing)) / columnCount;
        imgList = new ArrayList<>();
        defaultImg = new OrderEvaluateImgBean();
        defaultImg.setType("default");
        // The list starts with only the "default" placeholder. It stays at the end and acts as the
        // add button while fewer than 9 pictures are chosen.
        imgList.add(defaultImg);
        imageAdapter = new OrderEvaluateImgAdapter(this, imgList);
        // The computed item width reaches the adapter through setSelectedPosition.
        imageAdapter.setSelectedPosition(itemWidth);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderEvaluateImgBean itemBean = imgList.get(position);
                if (itemBean != null)
                    if (itemBean.getType().equals("default")) {
                        if (checkSDPermission())
                            openPhotoPicker();
                    } else {
                        Intent intent = new Intent(OrderEvaluateActivity.this, ShowBigImgActivity.class);
                        intent.putExtra("key_img_path", itemBean.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);
                        // Request code 2 is handled as a deletion in onActivityResult.
                        startActivityForResult(intent, 2);
                    }
            }
        });
    }

    private void submitEvaluate() {
        // An empty memberId is still sent and signed if none is stored.
        String memberId = MyApplication.prefs.getString("member_id", "");
        score = ratingBar.getRating(); //获取评分
        // A rating of 0 is treated as no rating given and blocks submission.
        if (0.0f == score) {
            ToastUtil.showLongToast(this, "请选择评分");
        } else {
            evaluateContent = contentEdit.getText().toString();
            if (TextUtils.isEmpty(evaluateContent))
                ToastUtil.showShortToast(this, "请输入评价内容");
            else {

                String url_save_evaluate = "https://api.shop.example/app/v1/md/get/memCenter/addComments";
                StringRequest sr = new StringRequest(url_save_evaluate, RequestMethod.POST);
                if (null != imgList && imgList.size() > 0) {
                    for (int i = 0; i < imgList.size(); i++) {
                        OrderEvaluateImgBean imgFile = imgList.get(i);
                        // The "default" entry is the add button, not a picture, so it is skipped.
                        // Each real image is sent under the same repeated "file" key, in list
                        // order.
                        if (!imgFile.getType().equals("default"))
                            sr.add("file", new File(imgFile.getFilePath()));
                    }
                }
                // One timestamp string is used both inside the signature and as the "t" field, so
                // it is read once and reused.
                String timeStamp = System.currentTimeMillis() + "";
                HashMap<String, String> saveEvaluateHashMap = new HashMap<>();
                saveEvaluateHashMap.put("memberId", memberId);
                saveEvaluateHashMap.put("orderNo", orderNo);
                saveEvaluateHashMap.put("id", detailId);
                saveEvaluateHashMap.put("goodsId", goodsId);
                saveEvaluateHashMap.put("lifeNormsId", lifeNormsId);
                // Score is sent as a float string, for example 4.0 becomes "4.0".
                saveEvaluateHashMap.put("score", score + "");
                saveEvaluateHashMap.put("content", evaluateContent);
                saveEvaluateHashMap.put("t", timeStamp);
                // The signature covers exactly the text fields added below, with the same
                // timestamp and values. Change a field in the map and the request together, or the
                // two will disagree. Image files are not part of the signed map.
                String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(saveEvaluateHashMap));
                sr.add("sign", sign);//签名
                sr.add("t", timeStamp);//时间戳
                sr.add("memberId", memberId);//用户id
                sr.add("orderNo", orderNo);//主订单号
                sr.add("id", detailId);//子订单id
                sr.add("goodsId", goodsId);//商品id
                sr.add("lifeNormsId", lifeNormsId);//生活商品规格id
                sr.add("score", score + "");//评分
                sr.add("content", evaluateContent);//评价内容

                // Request id 4 is checked again in onSucceed, so responses with other ids are
                // ignored.
                request(4, sr, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        if (4 == what) {
                            String responseBody = response.get();
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                // Only this exact code takes the success path. Any other code
                                // shows errorMessage, or the fail string if it is absent.
                                if ("000000".equals(jsonObject.getString("code"))) {
                                    // This is posted first, on every success, whether the page
                                    // then finishes or shows the red packet.
                                    EventBus.getDefault().post("refreshGoodsPrepayList");
                                    // Integral orders finish right after the toast and never read
                                    // data.returnMoney.
                                    if (isIntegralOrder()) {
                                        String message = jsonObject.has("message") ? jsonObject.getString("message") : getString(R.string.order_evaluate_success);
                                        ToastUtil.showLongToast(OrderEvaluateActivity.this, message);
                                        finish();
                                    } else {
                                        JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                                        String returnMoneyStr = dataJsonObj.getString("returnMoney");
                                        if (!TextUtils.isEmpty(returnMoneyStr)) {
                                            try {
                                                returnMoney = TextUtils.isEmpty(returnMoneyStr) ? 0.00d : Double.valueOf(returnMoneyStr);
                                            } catch (NumberFormatException e) {
                                                returnMoney = 0;
                                            }
                                        }
                                        // Amounts under one cent skip the popup and close the
                                        // page. For example, "0.005" finishes at once.
                                        if (returnMoney >= 0.01) {
                                            if (returnMoney >= 0.01) {
                                                // If a popup is already showing, a second success
                                                // only dismisses it. The dismiss listener then
                                                // clears the dim and finishes.
                                                if (redPacketPopup != null && redPacketPopup.isShowing()) {
                                                    redPacketPopup.dismiss();
                                                    WindowUtil.clearDimBackground(OrderEvaluateActivity.this, 1.0f);
                                                } else {
                                                    showRedPacketPopup();
                                                    // The dim is applied after the popup is shown and is
                                                    // undone in the popup's dismiss listener.
                                                    WindowUtil.dimBackground(OrderEvaluateActivity.this, 0.47f);
                                                }
                                            }
                                        } else
                                            finish();
                                    }
                                } else {
                                    String message = jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : getString(R.string.order_evaluate_fail);
                                    ToastUtil.showLongToast(OrderEvaluateActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, true, true);

            }
        }
    }

    /**
     * 调用图片选择器--多选
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxImgNum);//剩余可选张数
        // Request code 0 is handled as a batch of picked paths in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Cancelled picker or preview results change nothing.
        if (-1 == resultCode)
            switch (requestCode) {
                case 0:
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("picker_result");
                    // maxImgNum counts the remaining slots. It is passed to the picker as its
                    // limit, goes down by each batch picked and goes up by one per deletion.
                    maxImgNum -= imagePathList.size();
                    for (int i = 0; i < imagePathList.size(); i++) {
                        OrderEvaluateImgBean imgBean = new OrderEvaluateImgBean();
                        imgBean.setType("");
                        imgBean.setFilePath(imagePathList.get(i));
                        // New picks are inserted from index 0, so the placeholder stays last and
                        // new pictures come before earlier ones. For example, [A, default] plus B
                        // and C becomes [B, C, A, default].
                        imgList.add(i, imgBean);
                    }
                    // Ten entries means 9 pictures plus the placeholder. The add button is then
                    // removed, leaving exactly 9 items.
                    if (10 <= imgList.size()) {//已选满，移除添加按钮
                        OrderEvaluateImgBean tempBean = imgList.get(imgList.size() - 1);
                        if (tempBean != null && tempBean.getType().equals("default"))
                            imgList.remove(tempBean);
                    }
                    imageAdapter.notifyDataSetChanged();
                    setGridViewHeight(imageGrid);
                    break;
                case 2:
                    String delImgPath = data.getStringExtra("key_delete_img_path");
                    int delImgPosition = data.getIntExtra("key_delete_img_position", 0);
                    // The entry is removed only when the path at the returned position matches the
                    // deleted path. The position falls back to 0 if the extra is absent.
                    if (delImgPath.equals(imgList.get(delImgPosition).getFilePath()))
                        imgList.remove(delImgPosition);
                    maxImgNum++;
                    // After a deletion, a fresh placeholder is appended when there are fewer than
                    // 9 entries and the current one is no longer in the list.
                    if (imgList.size() < 9 && !imgList.contains(defaultImg)) {
                        defaultImg = new OrderEvaluateImgBean();
                        defaultImg.setType("default");
                        imgList.add(defaultImg);
                    }
                    imageAdapter.notifyDataSetChanged();
                    setGridViewHeight(imageGrid);
                    break;
                default:
                    break;
            }
    }

    private void showRedPacketPopup() {
        View redPacketView = LayoutInflater.from(this).inflate(R.layout.pop_red_packets_layout, null);
        redPacketPopup = new PopupWindow(redPacketView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        redPacketPopup.setFocusable(true); //可聚焦
        redPacketPopup.setOutsideTouchable(true); //如果点的是外面的区域，弹窗会消失。
        redPacketPopup.setBackgroundDrawable(new BitmapDrawable()); //按返回键弹窗会消失。
        LinearLayout layoutRedPackets = (LinearLayout) redPacketView.findViewById(R.id.layout_red_packets);
        layoutRedPackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacketPopup != null && redPacketPopup.isShowing())
                    redPacketPopup.dismiss();
            }
        });
        RelativeLayout layoutRedPacketsOpen = (RelativeLayout) redPacketView.findViewById(R.id.layout_red_packets_open);
        RelativeLayout layoutRedPacketsHasOpen = (RelativeLayout) redPacketView.findViewById(R.id.layout_red_packets_has_open);
        TextView tvRedPacketsMoney = (TextView) redPacketView.findViewById(R.id.tv_red_packets_money);
        // Only the opened state is shown, with the amount in two decimals. For example, 1.5 is
        // shown as "1.50".
        layoutRedPacketsHasOpen.setVisibility(View.VISIBLE);
        layoutRedPacketsOpen.setVisibility(View.GONE);
        DecimalFormat df2 = new DecimalFormat("0.00");
        tvRedPacketsMoney.setText(df2.format(returnMoney));
        // Every way of closing the popup clears the dim and closes this page: tapping it, tapping
        // outside, or pressing back.
        redPacketPopup.setOnDismissListener((new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(OrderEvaluateActivity.this, 1.0f);
                finish();
            }
        }));
        // The submit view is used only as the window anchor. Gravity.CENTER places the full-screen
        // popup in the middle.
        redPacketPopup.showAtLocation((View) findViewById(R.id.tv_order_evaluate_submit), Gravity.CENTER, 0, 0);
    }

    /**
     * @param gridView 根据GridView的显示内容，为GridView设置高度
     */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // Without an adapter, the height is left unchanged.
            return;
        }
        // 获取GridView的列数
        int column = gridView.getNumColumns();
        // 绘制子项参数
        int totalHeight = 0;
        // 获取子项
        for (int i = 0; i < listAdapter.getCount(); i += column) {
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) measures unconstrained, so the item reports its own preferred height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();// 累加绘制参数
        }
        // 为GridView的LayoutParams设置绘制参数，最终结果所有行的总高度
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;

        // This cast requires the grid's parent to give margin-capable layout params. The margins
        // are raw pixels, not dp.
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
        mParams.setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 opens the picker once storage access is granted. Any other outcome
            // only shows a toast.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openPhotoPicker();
                else
                    Toast.makeText(OrderEvaluateActivity.this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_evaluate_back:
                finish();
                break;
            case R.id.tv_order_evaluate_submit:
                submitEvaluate();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the popup open, the dismiss listener finishes the page, finish is called here
            // again, and the key still goes on to super.
            if (redPacketPopup != null && redPacketPopup.isShowing()) {
                redPacketPopup.dismiss();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
