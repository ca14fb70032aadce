/*
 * Lets a user rate and review one purchased order line, attach up to nine photos, and post the
 * review as a signed multipart request. initData first calls getOrderData, which fills the shared
 * order fields from whichever order bean the caller put in the intent. The photo list then feeds
 * the grid. Picker and large-image results edit that list and the remainingPicCount counter.
 * submitEvaluate reads the same fields and list to build the request. On success it either
 * finishes at once or shows a cash-back popup whose dismissal finishes the screen.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.app.Activity;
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
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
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

public class GroupOrderEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private ImageView goodsImage;
    private TextView nameView, attrView, priceView, numView, submitView;
    private EditText contentInput;
    private GridView imageGrid;

    /**
     * Column count and spacing (in dp) used only to derive each photo cell's width in initData.
     */
    private final int columnCount = 3;
    private final int gridSpacing = 4;
    /**
     * How many more photos the picker may return. It starts at 9, drops by the number picked, and
     * rises by one for each delete result.
     */
    private int remainingPicCount = 9;
    /**
     * Selected photos followed, while fewer than nine are present, by one placeholder entry of
     * type "default" that opens the picker when tapped.
     */
    private List<OrderEvaluateImgBean> imageList;
    private OrderEvaluateImgAdapter imageAdapter;
    /**
     * Holds the placeholder currently in the list, so onActivityResult can test with contains()
     * whether it is still there.
     */
    private OrderEvaluateImgBean placeholderBean;

    private PopupWindow redPacketPopup;

    /**
     * Default to empty strings so submitEvaluate can send every field even when the matched order
     * type does not set it. For example, life orders leave goodsId as "" and goods orders leave
     * lifeNormsId as "".
     */
    private String orderNumber = "";
    private String detailId = "";
    private String goodsId = "";
    private String lifeNormsId = "";
    private String pictureUrl = "", goodsName = "", normsText = "", priceText = "", quantityText = "";
    /**
     * Only the goods branches of getOrderData set these. For life and group orders integralType
     * stays 0, so the price text is shown instead of points.
     */
    private int orderIntegral, integralType;
    private float rating;
    private String comment;
    /**
     * Cash-back amount read from a successful non-integral reply. It decides whether the
     * red-packet popup appears and is the amount printed in it.
     */
    private double returnMoney = 0;

    private RatingBar ratingBar;

    @Override
    protected void initView() {
        findViewById(R.id.iv_order_evaluate_back).setOnClickListener(this);

        ScrollView sv = (ScrollView) findViewById(R.id.sv_order_evaluate);

        goodsImage = (ImageView) findViewById(R.id.iv_order_evaluate);
        nameView = (TextView) findViewById(R.id.tv_order_evaluate_name);
        attrView = (TextView) findViewById(R.id.tv_order_evaluate_attr);
        priceView = (TextView) findViewById(R.id.tv_order_evaluate_price);
        numView = (TextView) findViewById(R.id.tv_order_evaluate_num);

        ratingBar = (RatingBar) findViewById(R.id.rat_order_evaluate);
        imageGrid = (GridView) findViewById(R.id.gv_order_evaluate);
        submitView = (TextView) findViewById(R.id.tv_order_evaluate_submit);
        submitView.setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.et_evaluate_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_evaluate;
    }

    /**
     * Picks the first branch whose class matches the runtime type of the "entry_with_order_bean"
     * extra. At most one branch runs, and an extra of any other type leaves every field at its
     * default. Prices use "0.00", so 12.5 becomes "¥ 12.50", and quantities are prefixed with "×".
     */
    private void getOrderData() {
        Intent intent = getIntent();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareSendBean.GoodsOrderBean) {
            // 货物待发货进入该页面
            GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean = (GoodsPrepareSendBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = goodsOrderBean.orderNo;
            detailId = goodsOrderBean.detailsId + "";
            goodsId = goodsOrderBean.goodsId;
            // The picture field may hold several URLs joined by '&'; only the first is shown, so
            // "a.jpg&b.jpg" loads "a.jpg".
            pictureUrl = goodsOrderBean.mainPicture.split("&")[0];
            goodsName = goodsOrderBean.goodsName;
            normsText = goodsOrderBean.normsContent;
            priceText = "¥ " + decimalFormat.format(goodsOrderBean.price);
            quantityText = "×" + goodsOrderBean.totalNum;

            orderIntegral = goodsOrderBean.allOrderIntegral;
            integralType = goodsOrderBean.integralOrder;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof LifeRefundEvaluateDetailBean.LifeOrderBean) {
            LifeRefundEvaluateDetailBean.LifeOrderBean lifeOrderBean = (LifeRefundEvaluateDetailBean.LifeOrderBean) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = lifeOrderBean.orderNo;
            detailId = lifeOrderBean.id + "";
            lifeNormsId = lifeOrderBean.lifeNormsId;
            pictureUrl = lifeOrderBean.normsPicture.split("&")[0];
            goodsName = lifeOrderBean.normsName;
            normsText = lifeOrderBean.normsIntroduce;
            priceText = "¥ " + decimalFormat.format(lifeOrderBean.newPrice);
            quantityText = "×" + lifeOrderBean.lifePackageNum;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof LifeAllOrderBean.LifeOrderBean) {
            LifeAllOrderBean.LifeOrderBean lifeOrderBean = (LifeAllOrderBean.LifeOrderBean) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = lifeOrderBean.orderNo;
            detailId = lifeOrderBean.id + "";
            lifeNormsId = lifeOrderBean.lifeNormsId + "";
            pictureUrl = lifeOrderBean.normsPicture.split("&")[0];
            goodsName = lifeOrderBean.normsName;
            normsText = lifeOrderBean.normsIntroduce;
            priceText = "¥ " + decimalFormat.format(lifeOrderBean.newPrice);
            quantityText = "×" + lifeOrderBean.lifePackageNum;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareEvaluateDetailBean.GoodsOrder) {
            GoodsPrepareEvaluateDetailBean.GoodsOrder goodsOrder = (GoodsPrepareEvaluateDetailBean.GoodsOrder) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = goodsOrder.orderNo;
            detailId = goodsOrder.detailsId + "";
            goodsId = goodsOrder.goodsId;
            // These two goods bean types use mainPicture as is, without splitting on '&'.
            pictureUrl = goodsOrder.mainPicture;
            goodsName = goodsOrder.goodsName;
            normsText = goodsOrder.normsContent;
            priceText = "¥ " + decimalFormat.format(goodsOrder.price);
            quantityText = "×" + goodsOrder.num;

            orderIntegral = goodsOrder.allOrderIntegral;
            integralType = goodsOrder.integralOrder;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsPrepareEvaluateBean.GoodsOrderBean) {
            GoodsPrepareEvaluateBean.GoodsOrderBean goodsOrderBean = (GoodsPrepareEvaluateBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = goodsOrderBean.orderNo;
            detailId = goodsOrderBean.detailsId + "";
            goodsId = goodsOrderBean.goodsId;
            pictureUrl = goodsOrderBean.mainPicture;
            goodsName = goodsOrderBean.goodsName;
            normsText = goodsOrderBean.normsContent;
            priceText = "¥ " + decimalFormat.format(goodsOrderBean.price);
            quantityText = "×" + goodsOrderBean.num;

            orderIntegral = goodsOrderBean.allOrderIntegral;
            integralType = goodsOrderBean.integralOrder;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GoodsAllOrderBean.GoodsOrderBean) {
            GoodsAllOrderBean.GoodsOrderBean goodsOrderBean = (GoodsAllOrderBean.GoodsOrderBean) intent.getSerializableExtra("entry_with_order_bean");

            orderNumber = goodsOrderBean.orderNo;
            detailId = goodsOrderBean.id + "";
            goodsId = goodsOrderBean.goodsId;
            pictureUrl = goodsOrderBean.pictureIcon;
            goodsName = goodsOrderBean.goodsName;
            normsText = goodsOrderBean.normsContent;
            priceText = "¥ " + decimalFormat.format(goodsOrderBean.price);
            quantityText = "×" + goodsOrderBean.num;

            orderIntegral = goodsOrderBean.allOrderIntegral;
            integralType = goodsOrderBean.integralOrder;
        } else if (intent.getSerializableExtra("entry_with_order_bean") instanceof GroupPayOrderDetailBean) {
            GroupPayOrderDetailBean groupPayOrderDetailBean = (GroupPayOrderDetailBean) intent
                    .getSerializableExtra("entry_with_order_bean");

            GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMapEntity = groupPayOrderDetailBean.getData().getDataMap();
            // The loop overwrites detailId on every entry whose order state is 2. With several
            // such entries the last one wins, and with none detailId stays "".
            for (GroupPayOrderDetailBean.DataEntity.ListEntity listEntity : groupPayOrderDetailBean.getData().getList()) {
                if (listEntity.getOrderState() == 2) {
                    // 取订单状态为2的分单号
                    detailId = listEntity.getOrderCode();
                }
            }

            // For group orders the order number comes from the data map's id, and goodsId stays
            // "".
            orderNumber = dataMapEntity.getId();
            lifeNormsId = dataMapEntity.getNormsId();
            pictureUrl = dataMapEntity.getNormsPicture().split("&")[0];
            goodsName = dataMapEntity.getNormsName();
            normsText = dataMapEntity.getNormsIntroduce();
            priceText = "¥ " + decimalFormat.format(dataMapEntity.getOneMoney());
            quantityText = "×" + dataMapEntity.getNormsCount();
        }

        Glide.with(this)
                .load(pictureUrl)
                .centerCrop()
                .placeholder(R.mipmap.life_no_pic)
                .into(goodsImage);
        nameView.setText(goodsName);
        attrView.setText(normsText);

        // Integral orders show the points total in place of the money price. The same test later
        // decides how a successful submit is handled.
        if (isIntegralOrder()) {
            priceView.setText("积分 " +
                    orderIntegral);
        } else {
            priceView.setText(priceText);
        }
        numView.setText(quantityText);
    }

    private boolean isIntegralOrder() {
        // Only the value 1 counts as an integral order, and 0 is the default for types that never
        // set it.
        return integralType == 1;
    }

    @Override
    protected void initData() {
        // Must run before the grid setup, because it reads the intent and fills the header views
        // that the submit request later depends on.
        getOrderData();

        // Cell width is the screen width minus the spacing converted to pixels, divided by three.
        // For example, 1080 px wide at density 3 gives (1080 − 12) / 3 = 356 px.
        int gridWidth = (ScreenUtils.getScreenWidth(getApplicationContext()) -
                ScreenUtils.dp2px(getApplicationContext(), gridSpacing)) / columnCount;

        imageList = new ArrayList<>();
        placeholderBean = new OrderEvaluateImgBean();
        placeholderBean.setType("default");
        // The list starts with only the placeholder, so the grid first shows a single add tile.
        imageList.add(placeholderBean);

        imageAdapter = new OrderEvaluateImgAdapter(this, imageList);
        // The computed cell width is handed to the adapter through setSelectedPosition.
        imageAdapter.setSelectedPosition(gridWidth);

        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderEvaluateImgBean bean = imageList.get(position);

                if (bean != null) {
                    // Tapping the placeholder opens the picker only if checkSDPermission returns
                    // true. Otherwise opening is left to onRequestPermissionsResult once the
                    // permission is granted.
                    if (bean.getType().equals("default")) {
                        // 有SD卡权限时进入图片选择器界面
                        if (checkSDPermission()) {
                            openImagePicker();
                        }
                    } else {
                        // Any other tile opens the large-image view with its path and list
                        // position. Request code 2 routes a delete back to the matching case in
                        // onActivityResult.
                        Intent intent = new Intent(GroupOrderEvaluateActivity.this,
                                ShowBigImgActivity.class);
                        intent.putExtra("key_img_path", bean.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);

                        startActivityForResult(intent, 2);
                    }
                }
            }
        });
    }

    /**
     * 提交评论
     */
    private void submitEvaluate() {
        // Read fresh on each submit; an absent member id is sent and signed as an empty string.
        String memberId = MyApplication.prefs.getString("member_id", "");
        rating = ratingBar.getRating();
        // A rating of zero means no star was chosen. The request is then never built, and neither
        // is it when the trimmed comment is empty.
        if (0 == rating) {
            ToastUtil.showLongToast(GroupOrderEvaluateActivity.this, "请选择评分");
        } else {
            comment = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.showShortToast(this, "请输入评价内容");
            } else {
                StringRequest request = new StringRequest("https://api.shop.example/app/v2/md/get/memCenter/addComments",
                        RequestMethod.POST);

                // 添加要上传的文件
                if (imageList != null && imageList.size() > 0) {
                    // Every non-placeholder photo is attached under the same "file" key, in list
                    // order, so zero to nine files may be sent.
                    for (int i = 0; i < imageList.size(); i++) {
                        OrderEvaluateImgBean bean = imageList.get(i);

                        if (!bean.getType().equals("default")) {
                            request.add("file", new File(bean.getFilePath()));
                        }
                    }
                }

                // One timestamp is used for both the signed map and the sent "t" field, so the
                // signature covers the exact value the server receives.
                String timestamp = System.currentTimeMillis() + "";

                // The map holds the same eight values that are added to the request below, plus
                // "t". The signature is built from this map with CryptoUtil, so any field added to
                // one side must also be added to the other.
                HashMap<String, String> params = new HashMap<>();
                params.put("memberId", memberId);
                params.put("orderNo", orderNumber);
                params.put("id", detailId);
                params.put("goodsId", goodsId);
                params.put("lifeNormsId", lifeNormsId);
                // The float rating is sent as text, so four stars become "4.0".
                params.put("score", rating + "");
                params.put("content", comment);
                params.put("t", timestamp);
                String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(params));

                request.add("sign", sign);
                request.add("t", timestamp);
                request.add("memberId", memberId);
                request.add("orderNo", orderNumber);
                request.add("id", detailId);
                request.add("goodsId", goodsId);
                request.add("lifeNormsId", lifeNormsId);
                request.add("score", rating + "");
                request.add("content", comment);

                // Request id 4 is the only id this callback reacts to.
                request(4, request, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        if (4 == what) {
                            // 解析数据
                            String result = response.get();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // The reply counts as successful only when its "code" field equals
                                // "000000". The refresh event is posted before either success
                                // branch.
                                if ("000000".equals(code)) {
                                    // 通知刷新商品订单列表
                                    EventBus.getDefault().post("refreshGoodsPrepayList");

                                    // 显示提示信息
                                    if (isIntegralOrder()) {
                                        // Integral orders earn no cash back, so they show the
                                        // server message (or the success string) and close at
                                        // once.
                                        String msg = jsonObject.has("message") ?
                                                jsonObject.getString("message") :
                                                getString(R.string.order_evaluate_success);
                                        ToastUtil.showLongToast(GroupOrderEvaluateActivity.this, msg);

                                        finish();
                                    } else {
                                        // The reply must contain a "data" object with a
                                        // "returnMoney" field. If either is absent a JSONException
                                        // is thrown, caught below, and the screen stays open.
                                        String returnMoneyStr = jsonObject.getJSONObject("data")
                                                .getString("returnMoney");
                                        if (!TextUtils.isEmpty(returnMoneyStr)) {
                                            try {
                                                // Text that cannot be parsed gives 0, so the screen
                                                // closes without the popup. For example, "0.5" gives
                                                // 0.5 and shows it.
                                                returnMoney = TextUtils.isEmpty(returnMoneyStr) ? 0.0 :
                                                        Double.valueOf(returnMoneyStr);
                                            } catch (NumberFormatException e) {
                                                returnMoney = 0;
                                            }
                                        }

                                        // 根据返现给出提示
                                        if (returnMoney >= 0.01) {
                                            if (returnMoney >= 0.01) {
                                                // If a popup is already showing it is dismissed and
                                                // the dim cleared; its dismiss listener then
                                                // finishes the activity.
                                                if (redPacketPopup != null &&
                                                        redPacketPopup.isShowing()) {
                                                    redPacketPopup.dismiss();
                                                    WindowUtil.clearDimBackground(GroupOrderEvaluateActivity.this, 1.0f);
                                                } else {
                                                    showRedPacketDialog();
                                                    // Dims the window behind the popup to 0.47 alpha;
                                                    // the popup's dismiss listener restores it to 1.0.
                                                    WindowUtil.dimBackground(GroupOrderEvaluateActivity.this, 0.47f);
                                                }
                                            }
                                        } else {
                                            finish();
                                        }
                                    }
                                } else {
                                    // On any other code the user sees the server's errorMessage or
                                    // a fallback string, and the screen stays open so they can try
                                    // again.
                                    String errorMsg = jsonObject.has("errorMessage") ?
                                            jsonObject.getString("errorMessage") :
                                            getString(R.string.order_evaluate_fail);
                                    ToastUtil.showLongToast(GroupOrderEvaluateActivity.this, errorMsg);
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
     * 进入图片选择器界面
     */
    private void openImagePicker() {
        Intent intent = new Intent(GroupOrderEvaluateActivity.this,
                PhotoPickerActivity.class);

        intent.putExtra("is_show_camera", true);
        // The picker may return at most remainingPicCount photos, which keeps the total at nine.
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", remainingPicCount);

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the list and counter change only on
        // RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 界面图片选择器返回
                case 0:
                    ArrayList<String> filePaths = data.getStringArrayListExtra(
                            "picker_result");
                    // 更新剩余可选图片数
                    remainingPicCount -= filePaths.size();

                    // New picks go in at indices 0..n-1, ahead of earlier photos and the
                    // placeholder. For example, [A, B, P] plus picks [C, D] becomes [C, D, A, B,
                    // P].
                    for (int i = 0; i < filePaths.size(); i++) {
                        OrderEvaluateImgBean bean = new OrderEvaluateImgBean();
                        bean.setType("");
                        bean.setFilePath(filePaths.get(i));
                        // 将从相册选择的新图片添加到数据集合的指定位置，即默认占位图之前
                        imageList.add(i, bean);
                    }
                    // 图片数量已满时，删除末尾的占位图
                    if (10 <= imageList.size()) {
                        OrderEvaluateImgBean imgBean = imageList.get(imageList.size() - 1);
                        if (imgBean != null &&
                                imgBean.getType().equals("default")) {
                            imageList.remove(imgBean);
                        }
                    }

                    // The adapter must see the new list before the height is measured, since
                    // setGridViewHeight builds item views through the adapter.
                    imageAdapter.notifyDataSetChanged();
                    // 重新设置评价图片GridView控件高度
                    setGridViewHeight(imageGrid);
                    break;
                // 界面大图展示审查返回
                case 2:
                    String imgPath = data.getStringExtra("key_delete_img_path");
                    // Falls back to position 0 when the extra is missing. The path comparison
                    // guards against removing a different photo at that index.
                    int position = data.getIntExtra("key_delete_img_position", 0);
                    // 通过要删除图片的路径和position共同确认是否是同一张图
                    if (imgPath.equals(imageList.get(position).getFilePath())) {
                        imageList.remove(position);
                    }
                    // 从大图展示界面删除返回后，更新可选图片数
                    remainingPicCount++;
                    // 数据集合中图片数量小于9且无占位图时，添加占位图
                    if (imageList.size() < 9 && !imageList.contains(placeholderBean)) {
                        placeholderBean = new OrderEvaluateImgBean();
                        placeholderBean.setType("default");
                        imageList.add(placeholderBean);
                    }

                    imageAdapter.notifyDataSetChanged();
                    // 重新设置评价图片GridView控件高度
                    setGridViewHeight(imageGrid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示红包弹窗
     */
    private void showRedPacketDialog() {
        // Builds a full-screen popup each time it is called and stores it in redPacketPopup, which
        // submitEvaluate and onKeyDown check.
        View popView = LayoutInflater.from(this).inflate(
                R.layout.pop_red_packets_layout, null);
        redPacketPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        redPacketPopup.setFocusable(true);
        redPacketPopup.setOutsideTouchable(true);
        // A non-null background drawable lets outside touches dismiss the popup on older Android
        // versions.
        redPacketPopup.setBackgroundDrawable(new BitmapDrawable());

        // Tapping the popup's root layout dismisses it, which runs the dismiss listener below.
        LinearLayout layoutDissmis = (LinearLayout) popView.findViewById(R.id.layout_red_packets);
        layoutDissmis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacketPopup != null && redPacketPopup.isShowing()) {
                    redPacketPopup.dismiss();
                }
            }
        });

        RelativeLayout rlOpen = (RelativeLayout) popView.findViewById(R.id.layout_red_packets_open);
        RelativeLayout rlHasOpen = (RelativeLayout) popView.findViewById(R.id.layout_red_packets_has_open);
        TextView tvMonry = (TextView) popView.findViewById(R.id.tv_red_packets_money);
        // Shows the already-opened red-packet layout with the amount formatted to two decimals, so
        // 3 becomes "3.00".
        rlHasOpen.setVisibility(View.VISIBLE);
        rlOpen.setVisibility(View.GONE);
        tvMonry.setText(new DecimalFormat("0.00").format(returnMoney));
        // Every way of closing the popup ends here, restores full brightness and closes the
        // evaluation screen.
        redPacketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(GroupOrderEvaluateActivity.this, 1.0f);
                finish();
            }
        });
        // The submit view only supplies the window to attach to; Gravity.CENTER with zero offsets
        // places the popup in the middle of the screen.
        redPacketPopup.showAtLocation((View) findViewById(R.id.tv_order_evaluate_submit),
                Gravity.CENTER, 0, 0);
    }

    /**
     * 重新设置GridView高度
     */
    public static void setGridViewHeight(GridView gridView) {
        // 设置GridView高度，先获取gridview的adapter，看里面有多少个item，
        // 每行取一个item的高度累加，就等于要显示的高度
        ListAdapter adapter = gridView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (adapter != null) {

            // 获取每行显示的个数
            int column = gridView.getNumColumns();
            int totalHeight = 0;
            // i每次加上column个，即每行取一个item的高度
            for (int i = 0; i < adapter.getCount(); i = i + column) {
                View listItem = adapter.getView(i, null, gridView);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // The height is an exact pixel value, so the grid shows every row inside the
            // ScrollView without scrolling itself.
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            gridView.setLayoutParams(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Request code 1 opens the picker only when the first permission was granted. A
                // denial or an empty result array shows the reminder toast instead.
                if (0 < grantResults.length &&
                        PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    openImagePicker();
                } else {
                    Toast.makeText(GroupOrderEvaluateActivity.this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the back icon and the submit button, the two views registered in initView.
        switch (v.getId()) {
            case R.id.iv_order_evaluate_back:
                finish();
                break;
            case R.id.tv_order_evaluate_submit:
                submitEvaluate();
                break;
            default:
                break;
        }
    }

    /** 重写返回按键，红包弹窗显示时关闭弹窗并关闭当前界面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the red packet is showing, Back dismisses it, whose listener finishes the activity,
        // and finish() is then called here as well. super.onKeyDown still runs in every case.
        if (KeyEvent.KEYCODE_BACK == keyCode && redPacketPopup != null && redPacketPopup.isShowing()) {
            redPacketPopup.dismiss();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
