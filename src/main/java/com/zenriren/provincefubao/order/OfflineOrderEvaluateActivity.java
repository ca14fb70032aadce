/*
 * Lets the user rate and review an offline order, attach up to six photos in a grid, and post
 * text, score and images to the shop comment endpoint. The grid list keeps an add slot of type
 * "default" last until six photos fill the grid. remainingImages counts the free slots and is
 * given to the picker as its maximum. Picks come back through onActivityResult request 0 and
 * deletions from the big-image viewer through request 2, each followed by setGridViewHeight so the
 * grid grows with its rows. A successful submit posts an EventBus string event and closes this
 * screen.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.ShowBigImgActivity;
import com.zenriren.provincefubao.module.nearby.adapter.OrderEvaluateImgAdapter;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineOrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private GridView imageGrid;
    private List<OrderEvaluateImgBean> imageList;
    private OrderEvaluateImgBean addImageBean;
    private OrderEvaluateImgAdapter imageAdapter;
    /**
     * Used only in request 2, as maxImageCount + 3 = 7, the list size at which six photos plus the
     * add slot fill the grid.
     */
    private final int maxImageCount = 4;
    /**
     * Free photo slots, starting at 6: each pick lowers it, each delete raises it, and it is
     * passed to the picker as max_num.
     */
    private int remainingImages = 6;
    private TextView numText;
    private TextView priceText;
    private RatingBar ratingBar;
    /**
     * Taken from the rating bar in onClick and sent as score; a value of zero blocks submit.
     */
    private float rating;
    private EditText contentEdit;
    private String orderNo = "";
    private String content;
    private String supplierId;

    @Override
    protected void initView() {
        initToolbar();

        Intent intent = getIntent();
        // orderNo and supplierId feed the submit; the supplier name, logo and the supplier's own
        // score only fill the header.
        orderNo = intent.getStringExtra("orderNo");
        String supplierName = intent.getStringExtra("supplierName");
        supplierId = intent.getStringExtra("supplierId");
        float score = intent.getFloatExtra("score",0);
        String supplierLogo = intent.getStringExtra("supplierLogo");
        ImageView ivBusinessLogo = (ImageView) findViewById(R.id.iv_business_logo);
        Glide.with(this).load(supplierLogo).into(ivBusinessLogo);

        TextView tvOrderEvaluateName = (TextView) findViewById(R.id.tv_order_evaluate_name);
        tvOrderEvaluateName.setText(supplierName);

        RatingBar rat = (RatingBar) findViewById(R.id.rat);
        rat.setRating(score);

        contentEdit = (EditText) findViewById(R.id.et_evaluate_content);
        priceText = (TextView) findViewById(R.id.tv_order_evaluate_price);
        numText = (TextView) findViewById(R.id.tv_order_evaluate_num);
        ratingBar = (RatingBar) findViewById(R.id.evaluateRatingBar);

        imageGrid = (GridView) findViewById(R.id.gv_order_evaluate);
        Button btn_sub = (Button) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    private void initToolbar() {
        ImageView iv_sale_scancode = (ImageView) findViewById(R.id.iv_sale_scancode);
        iv_sale_scancode.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价晒单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_order_evaluate;
    }

    @Override
    protected void initData() {

        // Three equal cells across the screen width less 4dp; the width reaches the adapter
        // through setSelectedPosition.
        int imageWidth = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px(
                getApplicationContext(), 4.0F)) / 3;

        imageList = new ArrayList<>();
        // The list starts with only the add slot, so the first cell opens the picker.
        addImageBean = new OrderEvaluateImgBean();
        addImageBean.setType("default");
        imageList.add(addImageBean);
        imageAdapter = new OrderEvaluateImgAdapter(this, imageList);
        imageAdapter.setSelectedPosition(imageWidth);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                OrderEvaluateImgBean imgBean = imageList.get(position);

                if (imgBean != null) {
                    // The add slot opens the picker once storage access is allowed. A photo cell
                    // opens the big-image viewer with delete enabled, passing its path and
                    // position so request 2 can remove it.
                    if (imgBean.getType().equals("default")) {
                        // 检查访问存储卡权限.
                        if (checkSDPermission()) {
                            openPhotoPicker();
                        }
                    } else {
                        Intent intent = new Intent(OfflineOrderEvaluateActivity.this, ShowBigImgActivity.class);
                        intent.putExtra("key_img_path", imgBean.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                // Request 1 opens the picker only if the first permission was granted; an empty
                // result counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // 进入相册.
                    openPhotoPicker();

                }
                else
                {
                    Toast.makeText(this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * 进入图片选择界面。
     */
    private void openPhotoPicker() {

        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        // max_num limits the picker to the free slots left.
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", remainingImages);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; a cancelled picker or viewer changes nothing.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 0: {
                    ArrayList<String> tempList = data.getStringArrayListExtra("picker_result");
                    remainingImages = remainingImages - tempList.size();
                    for (int i = 0; i < tempList.size(); i++) {
                        OrderEvaluateImgBean imgBean = new OrderEvaluateImgBean();
                        imgBean.setType("");
                        imgBean.setFilePath(tempList.get(i));
                        // Picked paths go in at indices 0..n-1, so they sit ahead of earlier
                        // photos in pick order and the add slot stays last. Example: with 2 photos
                        // plus the add slot (size 3, remainingImages 4), picking 4 more gives size
                        // 7 and remainingImages 0, so the add slot is dropped below.
                        imageList.add(i, imgBean);
                    }
                    if(7 <= imageList.size()){
                        OrderEvaluateImgBean bean = imageList.get(imageList.size() - 1);
                        if(bean != null){
                            if(bean.getType().equals("default")){
                                imageList.remove(bean);
                            }
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    setGridViewHeight(imageGrid);
                    break;
                }
//                查看大图---删除图片---更新
                case 2: {
                    String filePath = data.getStringExtra("key_delete_img_path");
                    int position = data.getIntExtra("key_delete_img_position", 0);

                    // The entry is removed only if the path at the returned position still matches
                    // it.
                    if (filePath.equals(imageList.get(position).getFilePath())) {
                        imageList.remove(position);
                    }

                    remainingImages++;

                    // The add slot comes back when fewer than seven entries remain and it is
                    // missing. For example, six photos with one deleted leaves 5, and a fresh add
                    // slot makes 6.
                    if (imageList.size() < maxImageCount + 3 && !imageList.contains(addImageBean)) {
                        addImageBean = new OrderEvaluateImgBean();
                        addImageBean.setType("default");
                        imageList.add(addImageBean);
                    }
                    imageAdapter.notifyDataSetChanged();
                    setGridViewHeight(imageGrid);
                    break;
                }
            }
        }
    }

    /**
     * Gives the grid its full content height by measuring the first cell of each row, stepping by
     * the column count, and summing them. For example, 7 cells in 3 columns measures cells 0, 3
     * and 6. It also sets 10px margins on every side.
     */
    public static void setGridViewHeight(GridView gridview) {

        ListAdapter listAdapter = gridview.getAdapter();

        if (listAdapter != null) {
            int numColumns = gridview.getNumColumns();
            int totalHeight = 0;

            for (int i = 0, len = listAdapter.getCount(); i < len; i += numColumns) {
                View listItem = listAdapter.getView(i, null, gridview);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = gridview.getLayoutParams();
            params.height = totalHeight;

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;

            mlp.setMargins(10, 10, 10, 10);

            gridview.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sub:

                // The checks run in order: empty text stops first, then a zero rating.
                content = contentEdit.getText().toString();

                if(TextUtils.isEmpty(content)){
                    ToastUtil.showShortToast(this,"请输入评价内容");
                    return;
                }

                rating = ratingBar.getRating();
                if(0 == rating){
                    ToastUtil.showLongToast(this,"请选择评分");
                    return;
                }

                submitEvaluate();
                break;
        }
    }

    private void submitEvaluate() {

        String memberId = MyApplication.prefs.getString("member_id", "");
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/get/add/shopcomment",
                RequestMethod.POST, BaseBean.class);

        // The same timestamp string is both signed and sent as t.
        String ts = "" + System.currentTimeMillis();

        HashMap formData = new HashMap<>();
        formData.put("memberId", memberId);
        formData.put("orderNo", orderNo);
        formData.put("content", content);
        formData.put("supplierId", supplierId);
        formData.put("score", "" + rating);
        formData.put("t", ts);

        // The sign covers memberId, orderNo, content, supplierId, the score as a string and t; the
        // image files are not part of it.
        String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(formData));

        gsonRequest.add("sign", sign);
        gsonRequest.add("t", ts);
        gsonRequest.add("memberId", memberId);
        gsonRequest.add("orderNo", orderNo);
        gsonRequest.add("content",content);
        gsonRequest.add("supplierId",supplierId);
        gsonRequest.add("score",rating);

        if(imageList != null && imageList.size() > 0){
            for(int i = 0; i < imageList.size(); i++){
                OrderEvaluateImgBean bean = imageList.get(i);
                // Every entry except the add slot is sent as a file part under the same name,
                // "file".
                if(!bean.getType().equals("default")){
                    gsonRequest.add("file", new File(
                            bean.getFilePath()));
                }
            }
        }


        // The connect timeout is 150000 ms, that is 150 seconds.
        gsonRequest.setConnectTimeout(150000);
        request(4, gsonRequest, null, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean result = response.get();
                // When the code is "000000", show a toast, post the refresh string through
                // EventBus and close; any other code shows the server's errorMessage.
                if ("000000".equals(result.code)) {
                    ToastUtil.showShortToast(OfflineOrderEvaluateActivity.this, "评价成功");
                    EventBus.getDefault().post("REFRESH_CLOSE_OFFLINE_PAYMENT_RESULTS");
                    finish();
                } else {
                    ToastUtil.showShortToast(OfflineOrderEvaluateActivity.this, result.errorMessage);
                }
            }

            // A failed request leaves the screen open, and this callback shows no message.
            @Override
            public void onFailed(int what, Response<BaseBean> response) {
            }
        }, true, true);

    }
}
