/*
 * Lets a member leave a feedback message: pick one of five categories from a tag layout, type up
 * to 500 characters and attach up to nine pictures, then send it all as one signed POST request.
 * Picked images live in imageItems, which also holds a placeholder item of type "default" that
 * opens the photo picker, while remainingImageCount tracks how many more the picker may return.
 * Tapping a real image opens ShowBigImgActivity with request code 302, and its delete result
 * removes that entry here and restores the placeholder. The submit click runs validateInput before
 * submitMessage, which reads the content and typeCode left set by earlier steps.
 */
package com.zenriren.provincefubao.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.adapter.OrderEvaluateImgAdapter;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.EditTextUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* 我的留言 */
public class LeavingMessageActivity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private TagFlowLayout tagFlowLayout;//标签布局
    private EditText contentEdit;//留言内容
    private TextView countText;//留言长度
    private Button submitButton;//提交留言
    private GridView imageGrid;//用户上传图片

    /**
     * Built in initData in display order, so a tag's position indexes straight into this list in
     * onTagClick.
     */
    private List<TypeItem> typeItems;//定义留言类型集合

    /**
     * Null until a tag is tapped, and validateInput refuses to submit while it is empty; once set
     * it holds "1" to "5".
     */
    private String typeCode;//留言编码
    private String typeLabel;//留言展示名称
    /**
     * Set by validateInput from the trimmed edit text and read afterwards by submitMessage.
     */
    private String content;//留言内容

    /**
     * Selected images in display order, followed by the placeholder item while fewer than nine are
     * chosen.
     */
    private List<OrderEvaluateImgBean> imageItems;//定义图片选择集合
    private OrderEvaluateImgAdapter imageAdapter;//定义图片选择适配器
    /**
     * Kept as a field so onActivityResult can test whether the list still contains this exact
     * placeholder.
     */
    private OrderEvaluateImgBean addImageItem;//添加图片图标

    private final int submitRequestCode = 303;//提交留言请求码

    private final int IMAGE_PICKER = 300;//打开图片选择请求码

    /**
     * Starts at 9, drops by the number of paths the picker returns, rises by one per delete
     * result, and is passed as the picker's max_num; picking 3 and then 2 leaves 4.
     */
    private int remainingImageCount = 9;//选择图片时的剩余上传数量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {

        //返回按钮
        findViewById(R.id.iv_my_leaving_message_back).setOnClickListener(this);
        //标签布局
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflow_my_leaving_message);
        //留言内容
        contentEdit = (EditText) findViewById(R.id.et_my_leaving_message);
        //留言内容长度
        countText = (TextView) findViewById(R.id.tv_my_leaving_message_num);
        //提交留言
        submitButton = (Button) findViewById(R.id.btn_my_leaving_message_submit);
        //上传图片
        imageGrid = (GridView) findViewById(R.id.gb_leaving_message_img);

        //监听展示留言信息长度
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live length, e.g. 37 characters gives "37/500"; the cap itself comes
                // from setMaxLength below.
                countText.setText(String.format("%s/500", s.length()));
            }
        });

        //过滤留言内容的最大长度
        EditTextUtils.setMaxLength(contentEdit, 500);
        //提交留言
        submitButton.setOnClickListener(this);

        //图片选择监听处理事件
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //找到当前所选的行
                OrderEvaluateImgBean item = imageItems.get(position);
                if (item != null) {
                    //判断是否添加图片图标，如果为默认图标，执行添加图片操作
                    if (item.getType().equals("default")) {
                        // The picker opens only when checkSDPermission returns true; otherwise
                        // this tap does nothing.
                        if (checkSDPermission()) {
                            //打开图片选择页面
                            launchPhotoPicker();
                        }
                    } else {
                        //打开一个展示图片的页面
                        Intent intent = new Intent(LeavingMessageActivity.this, ShowBigImgActivity.class);
                        intent.putExtra("key_img_path", item.getFilePath());
                        intent.putExtra("key_is_show_delete", true);
                        intent.putExtra("key_img_position", position);
                        // 302 matches the delete branch in onActivityResult, and the position lets
                        // that branch find the entry again.
                        startActivityForResult(intent, 302);
                    }
                }
            }
        });
    }

    /**
     * 打开图片选择页面
     */
    private void launchPhotoPicker() {

        //打开本地图库
        Intent intent = new Intent(LeavingMessageActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);//是否需要拍照
        intent.putExtra("select_mode", 1);//选择多张
        // Asks the picker for no more than the slots still free.
        intent.putExtra("max_num", remainingImageCount);//上传的最大数量
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; leaving the image viewer by its back button sets no
        // result and so changes nothing here.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //图片选择结果
                case IMAGE_PICKER:
                    //选择图片结果
                    List<String> pathList = data.getStringArrayListExtra("picker_result");
                    remainingImageCount = remainingImageCount - pathList.size();//上传数量-以选择数量
                    //遍历选择图片的路径
                    for (int i = 0; i < pathList.size(); i++) {
                        // Each new path is inserted at index i, so the new batch goes ahead of
                        // earlier picks and the placeholder stays last: picking a and b onto [x,
                        // default] gives [a, b, x, default].
                        OrderEvaluateImgBean imgItem = new OrderEvaluateImgBean();
                        imgItem.setType("");
                        imgItem.setFilePath(pathList.get(i));
                        //添加所选图片路径和状态
                        imageItems.add(i, imgItem);
                    }
                    //判断所选图片是否大于等于最大上传数量
                    if (9 + 1 <= imageItems.size()) {
                        // With nine images plus the placeholder the list reaches ten, so the last
                        // element is the placeholder and it is dropped, leaving no add tile.
                        OrderEvaluateImgBean addItem = imageItems.get(imageItems.size() - 1);
                        if (addItem != null && addItem.getType().equals("default")) {
                            //删除添加图片图标
                            imageItems.remove(addItem);
                        }
                    }
                    //刷新图片列表
                    imageAdapter.notifyDataSetChanged();
                    //动态调整GridView高度
                    OrderEvaluateActivity.setGridViewHeight(imageGrid);
                    break;

                case 302:
                    //获取启动打开显示图片页面被删除的图片路径
                    String deleteImgPath = data.getStringExtra("key_delete_img_path");
                    // Falls back to position 0 if the extra is missing.
                    int deletePosition = data.getIntExtra("key_delete_img_position", 0);
                    // The entry is removed only if its path still matches the one the viewer
                    // returned for that position.
                    OrderEvaluateImgBean deleteItem = imageItems.get(deletePosition);
                    //删除点击的图片
                    if (deleteImgPath.equals(deleteItem.getFilePath())) {
                        imageItems.remove(deletePosition);
                    }
                    // Frees one picker slot, e.g. 0 back to 1 after deleting from a full set of
                    // nine; the contains check below stops a second placeholder being added while
                    // the current one is present, so deleting from nine images (size 8, no
                    // placeholder) appends a fresh one at the end.
                    remainingImageCount = remainingImageCount + 1;//上传图片时剩余数量
                    //如果所选图片小于9并且不包含当前添加图片的图标
                    if (imageItems.size() < 9 && !imageItems.contains(addImageItem)) {
                        //添加图片的图标
                        addImageItem = new OrderEvaluateImgBean();
                        addImageItem.setType("default");
                        //添加到上传图片集合中
                        imageItems.add(addImageItem);
                    }
                    // Refreshes the grid and then resizes it to fit its rows, as the insert branch
                    // does.
                    imageAdapter.notifyDataSetChanged();
                    //动态调整行高
                    OrderEvaluateActivity.setGridViewHeight(imageGrid);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_leaving_message;
    }

    /**
     * Uses tagFlowLayout and imageGrid, so it depends on initView having already looked them up.
     */
    @Override
    protected void initData() {

        //初始化标签
        typeItems = new ArrayList<>();
        // Codes are the 1-based positions, so the first label gets "1" and the fifth gets "5".
        String[] typeArray = new String[]{"购物问题", "商品问题", "投诉建议", "功能建议", "其他"};
        for (int i = 0; i < typeArray.length; i++) {
            TypeItem typeItem = new TypeItem();
            typeItem.code = String.valueOf((i + 1));
            typeItem.label = typeArray[i];
            typeItems.add(typeItem);
        }

        //绑定适配器
        tagFlowLayout.setAdapter(new com.zhy.view.flowlayout.TagAdapter<TypeItem>(typeItems) {
            @Override
            public View getView(FlowLayout parent, int position, TypeItem content) {
                // Inflated with attachToRoot false so the tag layout itself adds the returned
                // view.
                TextView item = (TextView) LayoutInflater.from(LeavingMessageActivity.this).inflate(R.layout.tv_my_leaving_message_type, tagFlowLayout, false);
                item.setText(content.label);
                return item;
            }
        });

        //标签点击监听
        tagFlowLayout.setOnTagClickListener(this);

        //初始化定义图片集合
        imageItems = new ArrayList<>();

        //初始化添加图片的图标
        addImageItem = new OrderEvaluateImgBean();
        // The list starts with only the placeholder, so the grid first shows a single add tile.
        addImageItem.setType("default");

        imageItems.add(addImageItem);

        //图像宽度
        int mCellWidth = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px(
                getApplicationContext(),
                4.0F)) / 3;

        imageAdapter = new OrderEvaluateImgAdapter(this, imageItems);

        // The value is a third of the screen width after subtracting 4 dp, e.g. a 1080 px screen
        // at 3x density gives (1080 - 12) / 3 = 356 px, handed to the adapter through
        // setSelectedPosition.
        imageAdapter.setSelectedPosition(mCellWidth);

        //绑定适配器
        imageGrid.setAdapter(imageAdapter);

    }

    /* 验证提交内容为空 */
    private boolean validateInput() {

        // Checks type, then emptiness, then length, and shows the toast for the first failure
        // only; returns true only when all pass, and stores the trimmed text in content for
        // submitMessage as a side effect.
        boolean state = false;

        content = contentEdit.getText().toString().trim();

        //判断提交留言类型是否为空
        if (TextUtils.isEmpty(typeCode)) {
            ToastUtil.showLongToast(this, getString(R.string.my_leaving_message_type_empty));
            //判断留言内容是否为空
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showLongToast(this, getString(R.string.my_leaving_message_et_hint));
            //判断留言内容长度是否大于限制
        } else if (content.length() > 500) {
            ToastUtil.showLongToast(this, getString(R.string.my_leaving_message_et_error));
            //验证通过
        } else {
            state = true;
        }
        return state;

    }

    /* 提交留言信息 */
    private void submitMessage() {

        //提交的URL地址
        String url = "https://api.example/mall-app/app/v1/md/personal/life/online/message/test";

        // POST request; image files and form fields are added to it below.
        StringRequest request = new StringRequest(url, RequestMethod.POST);

        /*向服务器添加图片*/
        if (imageItems != null && imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                OrderEvaluateImgBean item = imageItems.get(i);
                // Every item except the placeholder is attached under the same field name "file",
                // one part per image.
                if (!item.getType().equals("default")) {
                    request.add("file", new File(item.getFilePath()));
                }
            }
        }

        //生成签名所需参数
        String currentTime = System.currentTimeMillis() + "";

        // Only these five fields go into the signature; the image files are not part of it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("content", content);
        params.put("type", typeCode);
        params.put("contactway", MyApplication.prefs.getString("member_mobile", ""));
        params.put("t", currentTime);

        //生成签名
        String sign = CryptoUtil.md5Sign(CryptoUtil.buildSignString(params));

        //添加请求所需要的参数
        request.add("t", currentTime);
        // The same currentTime value is sent as t and used in the signed map, so the sent t
        // matches the one that was signed.
        request.add("sign", sign);

        request.add("memberId", MyApplication.prefs.getString("member_id", ""));
        request.add("content", content);
        request.add("type", typeCode);
        request.add("contactway", MyApplication.prefs.getString("member_mobile", ""));

        request(submitRequestCode, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    // A body that is not JSON, or one with no "code" field, ends in the catch
                    // below, which only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(data);
                    //获取留言提交返回的错误码
                    String code = jsonObject.getString("code");
                    //判断留言提交是否成功
                    if ("000000".equals(code)) {
                        //获取留言提交后服务器展示给用户详细描述
                        String message = jsonObject.has("message") ? jsonObject.getString("message") : LeavingMessageActivity.this.getString(R.string.my_leaving_message_submit_success);
                        ToastUtil.showLongToast(LeavingMessageActivity.this, message);
                        //关闭当前页面
                        LeavingMessageActivity.this.finish();
                        //重新登录LoginActivity
                    } else if ("1000000".equals(code)) {
                        // "1000000" sends the user to LoginActivity and wipes the stored
                        // preferences, including the member_id used in the request.
                        ActivityUtils.startActivity(LeavingMessageActivity.this, LoginActivity.class, false);
                        //清除本地保存的数据
                        MyApplication.prefs.clear();
                    } else {
                        //获取留言提交失败后展示给用户的信息
                        String message = jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : LeavingMessageActivity.this.getString(R.string.my_leaving_message_submit_fail);
                        // Any other code shows errorMessage or a local failure string and keeps
                        // the page open for another try.
                        ToastUtil.showLongToast(LeavingMessageActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing and leaves the page open.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);

    }


    @Override
    public void onClick(View v) {
        // The submit button posts only after validateInput passes, and each valid tap sends a new
        // request.
        switch (v.getId()) {
            //返回按钮
            case R.id.iv_my_leaving_message_back:
                finish();
                break;
            //提交留言
            case R.id.btn_my_leaving_message_submit:
                //判断提交是否为空
                if (validateInput()) {
                    //提交留言信息
                    submitMessage();
                }
                break;
        }
    }

    /* 标签点击监听 */
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Position indexes typeItems directly because the tag adapter was built from the same
        // list; a later tap replaces the earlier choice.
        TypeItem item = typeItems.get(position);
        typeCode = item.code;
        typeLabel = item.label;
        return true;
    }

    /* 项目点击实体 */
    public class TypeItem {
        /**
         * code is the value sent as "type", and label is the text shown on the tag.
         */
        public String code, label;
    }

}
