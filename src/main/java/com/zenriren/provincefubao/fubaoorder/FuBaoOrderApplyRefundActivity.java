/*
 * Lets the user request a refund for one item of an order that arrives in the launching intent as
 * a serialized DataEntity. initData shows the order's items and an image grid that starts with a
 * single "default" add tile. Tapping an item selects it alone, records its order and detail ids,
 * resets the quantity to 1 and sets the quantity ceiling. Photos are added from
 * PhotoPickerActivity and removed from ShowBigImgActivity, both through onActivityResult. Submit
 * checks the selection and the description, then sends a signed multipart POST; on success it
 * posts an EventBus string and finishes.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.app.Activity;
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
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean.DataEntity;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean.DataEntity.ListEntity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.ShowBigImgActivity;
import com.zenriren.provincefubao.module.nearby.adapter.OrderEvaluateImgAdapter;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.EditTextUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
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
 * Fields here are shared between the click handlers, the activity results and submitRefund, so the
 * submitted values are whatever the last item tap, quantity buttons and radio choice left in them.
 */
public class FuBaoOrderApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView detailsRecycler;
    private CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> itemAdapter;
    private TextView orderNumView;
    private TextView addNumView;
    private TextView reduceNumView;
    private RadioGroup invoiceGroup;
    private RadioGroup refundTypeGroup;
    private EditText problemEdit;
    private Button submitButton;
    /**
     * Upper limit for the quantity buttons, taken from the selected item's goods count. The add
     * button checks shopOrder first, so this is only compared after an item has been chosen.
     */
    private int maxBuyCount;
    private TextView descNumView;
    private GridView imageGrid;
    private List<OrderEvaluateImgBean> imgList;
    private OrderEvaluateImgAdapter imgAdapter;
    /**
     * Request codes that tell the picker result apart from the delete result in onActivityResult.
     */
    private final int REQUEST_PICK_PHOTO = 350;
    private final int REQUEST_DELETE_IMG = 352;
    /**
     * Passed as the "what" of the network request in submitRefund.
     */
    private final int REQUEST_SUBMIT_REFUND = 353;
    /**
     * Limit handed to the picker as max_num. It drops by the number of photos returned and rises
     * by one on each delete result; for example, picking 3 leaves 2.
     */
    private int remainingImgSlots = 5;
    /**
     * Placeholder tile of type "default". Tapping it opens the picker, and submitRefund skips it
     * when attaching files.
     */
    private OrderEvaluateImgBean defaultImg;
    private String problemText;
    private String memberId;
    private String shopOrder;
    private String detailsId;
    /**
     * Holds the item's goods count after a tap, but submitRefund overwrites it with the quantity
     * shown on screen before sending.
     */
    private String count;
    private String price;
    private DecimalFormat priceFormat;
    private ListEntity selectedItem;
    /**
     * Starts as "0", the same value the listener gives the "all" radio button. It is sent as a
     * request field and is also part of the signed map.
     */
    private String serviceType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // onClick handles this id by finishing the screen.
        findViewById(R.id.iv_order_apply_refund_back).setOnClickListener(this);
        refundTypeGroup = (RadioGroup) findViewById(R.id.rg_order_apply_refund_type);
        // Only the two known radio ids change the value; any other id leaves the previous choice
        // in place.
        refundTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                //0 全部退款，1只退款
                if (checkedId == R.id.rb_order_apply_refund_only_money) {
                    serviceType = "1";
                } else if (checkedId == R.id.rb_order_apply_refund_all) {
                    serviceType = "0";
                }
            }
        });
        reduceNumView = (TextView) findViewById(R.id.tv_order_apply_order_num_reduce);
        orderNumView = (TextView) findViewById(R.id.tv_order_apply_order_num);
        addNumView = (TextView) findViewById(R.id.tv_order_apply_order_num_add);
        reduceNumView.setOnClickListener(this);
        addNumView.setOnClickListener(this);

        invoiceGroup = (RadioGroup) findViewById(R.id.rg_order_apply_refund_invoice);
        problemEdit = (EditText) findViewById(R.id.et_order_apply_refund_problem);
        descNumView = (TextView) findViewById(R.id.tv_order_apply_refund_desc_num);
        detailsRecycler = (RecyclerView) findViewById(R.id.rv_refund_order_details);
        // The counter is refreshed after every edit; for example, 12 characters show "12/500".
        problemEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                descNumView.setText(String.format("%s/500", s.length()));
            }
        });
        // The 500 cap matches the counter text. submitRefund checks the length again, on the
        // trimmed text.
        EditTextUtils.setMaxLength(problemEdit, 500);
        // The "0.00" pattern always gives two decimals; for example, 12.5 is shown as "12.50".
        priceFormat = new DecimalFormat("0.00");
        submitButton = (Button) findViewById(R.id.btn_order_apply_refund);
        submitButton.setOnClickListener(this);

        imageGrid = (GridView) findViewById(R.id.gb_order_apply_refund_img);
        // A tap on the default tile opens the picker only when checkSDPermission returns true;
        // otherwise onRequestPermissionsResult opens it once request code 1 is granted. Any other
        // tile opens the large view with delete enabled. Its path and position are passed so the
        // delete result can be matched back to this list.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderEvaluateImgBean orderEvaluateImgBean = imgList.get(position);
                if (orderEvaluateImgBean != null) {
                    if (orderEvaluateImgBean.getType().equals("default")) {
                        if (checkSDPermission()) {
                            openPhotoPicker();
                        }
                    } else {
                        Intent intent = new Intent(FuBaoOrderApplyRefundActivity.this,
                                ShowBigImgActivity.class);
                        intent.putExtra("key_img_path", orderEvaluateImgBean.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);
                        startActivityForResult(intent, REQUEST_DELETE_IMG);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_apply_refund;
    }

    @Override
    protected void initData() {
        // Read from the shared preferences, with an empty string when the key is absent.
        memberId = MyApplication.prefs.getString("member_id", "");
        // Only builds the item list. The image list is created after it, and the item code does
        // not touch it.
        loadOrderDetails();
        imgList = new ArrayList<>();
        defaultImg = new OrderEvaluateImgBean();
        defaultImg.setType("default");
        imgList.add(defaultImg);
        // Tile size is the screen width minus 4dp, divided by three. For example, 1080px at
        // density 3 gives (1080 − 12) / 3 = 356. The value is handed to the adapter through
        // setSelectedPosition.
        int size = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px
                (getApplicationContext(), 4.0F)) / 3;
        imgAdapter = new OrderEvaluateImgAdapter(this, imgList);
        imgAdapter.setSelectedPosition(size);
        imageGrid.setAdapter(imgAdapter);
    }

    private void loadOrderDetails() {
        Intent intent = getIntent();
        // When the extra is missing or of another type, nothing is set up. shopOrder then stays
        // empty, so submit and the add button only show the empty-order toast.
        if (intent.getSerializableExtra("entry_with_order_bean") instanceof DataEntity) {
            final DataEntity orderDetailsEntity = (DataEntity) intent.getSerializableExtra
                    ("entry_with_order_bean");
            // canScrollVertically returns false, so the list itself never scrolls vertically.
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemAdapter = new CommonAdapter<ListEntity>(this, R.layout.item_order_receive_info,
                    orderDetailsEntity.getList()) {
                @Override
                protected void convert(ViewHolder holder, ListEntity listEntity, int position) {
                    bindItem(holder, listEntity, position);
                }

                protected void bindItem(ViewHolder holder, ListEntity listEntity, int position) {
                    RelativeLayout viewById = (RelativeLayout) holder.getView(R.id.rl_order_item);
                    // Only items whose refund state is -1 are shown. The others keep their adapter
                    // positions but are collapsed with GONE, so positions still index the full
                    // list.
                    if (listEntity.getRefundState() == -1) {
                        viewById.setVisibility(View.VISIBLE);
                        Glide
                                .with(FuBaoOrderApplyRefundActivity.this)
                                .load(listEntity.getMainPicture())
                                .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                        ((TextView) holder.getView(R.id.tv_item_order_name)).setText(listEntity
                                .getGoodsName());
                        ((TextView) holder.getView(R.id.tv_item_order_des)).setText
                                (listEntity.getGoodsTitle());
                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format
                                (listEntity.getOneFubao()));
                        ((TextView) holder.getView(R.id.tv_amount)).setText("×" + listEntity.getGoodsCount
                                ());

                        ImageView iv_select_icon = (ImageView) holder.getView(R.id
                                .iv_item_order_select_icon);
                        iv_select_icon.setVisibility(View.VISIBLE);
                        // The icon reflects the select flag that the item click listener sets.
                        if (listEntity.isSelect()) {
                            iv_select_icon.setBackgroundResource(R.mipmap.shopcat_yuan_selet);
                        } else {
                            iv_select_icon.setBackgroundResource(R.mipmap.shopcat_yuan);
                        }
                    } else {
                        viewById.setVisibility(View.GONE);
                    }
                }

            };
            detailsRecycler.setLayoutManager(linearLayoutManager);
            detailsRecycler.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // 只选中点击的商品，其余改成非选中
                    for (int i = 0; i < orderDetailsEntity.getList().size(); i++) {
                        if (i != position) {
                            orderDetailsEntity.getList().get(i).setSelect(false);
                        } else {
                            orderDetailsEntity.getList().get(i).setSelect(true);
                        }

                    }
                    itemAdapter.notifyDataSetChanged();

                    // These fields are set only by a tap here. submitRefund relies on shopOrder
                    // being non-empty to know an item has been picked. Choosing an item sets the
                    // number on screen back to 1; submitRefund sends that number as num.
                    selectedItem = orderDetailsEntity.getList().get(position);
                    // The shop order comes from the order as a whole, so it is the same whichever
                    // item is tapped.
                    shopOrder = orderDetailsEntity.getFubaoOrder().getShopOrder();
                    count = "" + selectedItem.getGoodsCount();
                    orderNumView.setText("1");
                    price = "" + selectedItem.getOneFubao();
                    detailsId = "" + selectedItem.getDetailsId();
                    // For example, a goods count of 3 lets the add button go up to 3.
                    maxBuyCount = selectedItem.getGoodsCount();

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int
                        position) {
                    return false;
                }
            });
        }
    }

    private void submitRefund() {
        // shopOrder is empty until an item is tapped, so this blocks submitting with no selection.
        if (TextUtils.isEmpty(shopOrder)) {
            ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, getString(R.string
                    .order_apply_refund_order_empty));
            return;
        }
        // The text is trimmed first, so a description of only spaces counts as empty.
        problemText = problemEdit.getText().toString().trim();
        if (TextUtils.isEmpty(problemText)) {
            ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, getString(R.string
                    .order_apply_refund_problem_empty));
            return;
        } else {
            if (problemText.length() > 500) {
                ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, "问题描述最多500个字符");
                return;
            }
        }
        StringRequest request = new StringRequest("https://api.example/app-server/app/v1/md/fubao/fuBaorefund",
                RequestMethod.POST);

        //图片
        if (imgList != null && imgList.size() > 0) {
            for (int j = 0; j < imgList.size(); j++) {
                OrderEvaluateImgBean orderEvaluateImgBean = imgList.get(j);
                if (!orderEvaluateImgBean.getType().equals("default")) {
                    File imageFile = new File(orderEvaluateImgBean.getFilePath());
                    request.add("file", imageFile);
                }
            }
        }

        // The quantity shown on screen is what is sent. It lies between 1 and the item's goods
        // count when it was set by the buttons.
        count = orderNumView.getText().toString();
        request.add("detailsId", detailsId);
        request.add("num", count);
        request.add("srvicesCause", "");
        request.add("serviceContent", problemText);
        //0 全部退款，1只退款
        request.add("serviceType", serviceType);

        // Mirrors the text fields of the request so they can be signed. The key names and values
        // must match what is added to the request.
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("detailsId", detailsId);
        infoMap.put("num", count);
        infoMap.put("srvicesCause", "");
        infoMap.put("serviceContent", problemText);
        //0 全部退款，1只退款
        infoMap.put("serviceType", serviceType);

        // The map already holds five entries here. The timestamp goes into both the map and the
        // request so the receiver can rebuild the same string, and the sign is the MD5 of
        // CryptoUtil's string built from the map.
        if (infoMap.size() > 0) {
            String currentTime = System.currentTimeMillis() + "";
            infoMap.put("t", currentTime);
            String signString = CryptoUtil.buildSignString(infoMap);
            String md5Sign = CryptoUtil.md5Sign(signString);
            request.add("t", currentTime);
            request.add("sign", md5Sign);
        }
        request(REQUEST_SUBMIT_REFUND, request, new HttpCallback<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "000000" is treated as success. The string event tells subscribers to
                    // refresh, and then the screen closes.
                    if ("000000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, "提交申请退款成功");
                        EventBus.getDefault().post("refreshGoodsPrepayList");
                        finish();
                    } else {
                        String errorMsg = "";
                        // The server's errorMessage is shown when present; otherwise a fixed
                        // string resource is used.
                        if (jsonObject.has("errorMessage")) {
                            errorMsg = jsonObject.getString("errorMessage");
                        } else {
                            errorMsg = getString(R.string.my_leaving_message_submit_fail);
                        }
                        ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, errorMsg);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks "code", only prints a stack
                    // trace; no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_apply_refund_back:
                finish();
                break;
            case R.id.tv_order_apply_order_num_reduce:
                // Lowers the quantity by one with a floor of 1: "3" becomes "2" and "1" stays "1".
                // No item selection is needed.
                int reducePrice = Integer.valueOf(orderNumView.getText().toString());
                orderNumView.setText(String.valueOf((reducePrice > 1 ? Integer.valueOf
                        (orderNumView.getText().toString()) - 1 : 1)));
                break;
            case R.id.tv_order_apply_order_num_add:
                int num = Integer.valueOf(orderNumView.getText().toString());
                num = num + 1;
                // The incremented number is computed first, but on this early return the view is
                // left as it was.
                if (TextUtils.isEmpty(shopOrder)) {
                    ToastUtil.showLongToast(FuBaoOrderApplyRefundActivity.this, getString(R.string
                            .order_apply_refund_order_empty));
                    return;
                }
                // For example, with a maximum of 3 and "3" showing, num is 4, so the view is set
                // back to 3 and a toast explains the limit.
                if (num > maxBuyCount) {
                    orderNumView.setText(String.valueOf(num - 1));
                    ToastUtil.showShortToast(this, "申请数量不能超过订单商品的购买数量");
                    return;
                }
                orderNumView.setText(String.valueOf(num));
                break;
            case R.id.btn_order_apply_refund:
                submitRefund();
                break;
            default:
                break;
        }
    }

    /**
     * 开启图片选择
     */
    private void openPhotoPicker() {
        // Mode 1 and max_num are read by PhotoPickerActivity, and max_num caps how many photos one
        // pick can return.
        Intent intent = new Intent(FuBaoOrderApplyRefundActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);  // 是否显示照相
        intent.putExtra("select_mode", 1);
        // 可选择的照片数量
        intent.putExtra("max_num", remainingImgSlots);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or view changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    // Picked paths are inserted at indexes 0, 1 and so on, ahead of earlier
                    // images, while the default tile stays last. For example, [A, default] plus
                    // [B, C] becomes [B, C, A, default].
                    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                    remainingImgSlots -= result.size();
                    for (int i = 0; i < result.size(); i++) {
                        OrderEvaluateImgBean imgBean = new OrderEvaluateImgBean();
                        imgBean.setType("");
                        imgBean.setFilePath(result.get(i));
                        imgList.add(i, imgBean);
                    }

                    // Six entries means five images plus the tile, so the trailing default tile is
                    // removed and no more photos can be added.
                    if (6 <= imgList.size()) {
                        OrderEvaluateImgBean orderEvaluateImgBean = imgList.get(imgList
                                .size() - 1);
                        if (orderEvaluateImgBean != null) {
                            if (orderEvaluateImgBean.getType().equals("default")) {
                                imgList.remove(orderEvaluateImgBean);
                            }
                        }
                    }

                    break;
                case REQUEST_DELETE_IMG:
                    String filePath = data.getStringExtra("key_delete_img_path");
                    int deletePosition = data.getIntExtra("key_delete_img_position", 0);
                    // The entry is removed only if the returned path matches the one at the
                    // returned position.
                    OrderEvaluateImgBean imgBean = imgList.get(deletePosition);
                    if (filePath.equals(imgBean.getFilePath())) {
                        imgList.remove(deletePosition);
                    }

                    // Each delete result gives one slot back to the picker limit.
                    remainingImgSlots += 1;

                    // The tile is added back at the end once there is room. A new instance is
                    // stored in defaultImg, so the contains check refers to the tile that is in
                    // the list.
                    if (imgList.size() < 5 && !imgList.contains(defaultImg)) {
                        defaultImg = new OrderEvaluateImgBean();
                        defaultImg.setType("default");
                        imgList.add(defaultImg);
                    }
                    break;
            }
            // Both branches end here. The grid is redrawn and its height is recomputed to fit the
            // new row count.
            imgAdapter.notifyDataSetChanged();

            OrderEvaluateActivity.setGridViewHeight(imageGrid);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the storage permission request. If it is granted, the picker opens
            // right away; otherwise a toast asks the user to enable it.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openPhotoPicker();

                } else {
                    Toast.makeText(this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限", Toast
                            .LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

}
