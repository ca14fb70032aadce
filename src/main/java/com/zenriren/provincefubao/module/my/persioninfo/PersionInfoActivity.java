/*
 * Shows and edits the member's profile, fetched from the server and posted back after validation.
 * initData locks the mobile field from preferences and calls loadMemberDetail, which runs behind a
 * LoadSir status layer. A filled response populates the form and shows the submit button, while
 * empty data or a failure shows an error view whose reload fetches again. Submit copies the form
 * into `infoBean`, validates it and posts it. Tapping the avatar requests storage permission, then
 * opens the picker; a picked image puts its path in `infoBean` and switches the submit to a signed
 * multipart upload.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.EditTextUtils;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.bean.PersionInfo;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout avatarLayout;
    private ImageView avatarImage;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText cardInput;
    private EditText telInput;
    private EditText zipcodeInput;
    private EditText emailInput;
    private LinearLayout locationLayout;
    private TextView locationText;
    private EditText detailAddressInput;
    private TextView submitButton;
    /**
     * Null until the detail request returns data. onClick refuses to submit while it is null, and
     * readForm overwrites its fields from the form.
     */
    private PersionInfo.PersionInfoBean infoBean;
    /**
     * Tags the detail request; onSucceed handles only responses carrying this value.
     */
    private final int detailRequestCode = 101;
    /**
     * Tags the update request; its callback does not compare `what`.
     */
    private final int updateRequestCode = 102;
    /**
     * Wraps the scroll view so it can show loading, error or the real content.
     */
    private LoadService loadService;
    /**
     * Set only after the picker returns an image. It makes submitUpdate attach the file and send
     * the fields as signed parts.
     */
    private boolean avatarPicked;

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_persion_info_back).setOnClickListener(this);
        ScrollView persionInfoScrollView = (ScrollView) findViewById(R.id.sv_persioninfo);

        avatarLayout = (LinearLayout) findViewById(R.id.layout_my_persion_info_img);
        avatarImage = (ImageView) findViewById(R.id.iv_my_persion_info);
        avatarImage.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.et_my_persion_info_name);
        mobileInput = (EditText) findViewById(R.id.et_my_persion_info_mobile);
        cardInput = (EditText) findViewById(R.id.et_my_persion_info_card);
        telInput = (EditText) findViewById(R.id.et_my_persion_info_tel);
        zipcodeInput = (EditText) findViewById(R.id.et_my_persion_info_zipcode);
        emailInput = (EditText) findViewById(R.id.et_my_persion_info_email);

        locationLayout = (LinearLayout) findViewById(R.id.layout_my_persion_info_location);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.tv_my_persion_info_location);
        detailAddressInput = (EditText) findViewById(R.id.tv_my_persion_info_city);
        submitButton = (TextView) findViewById(R.id.tv_my_persion_info_submit);
        submitButton.setOnClickListener(this);
        // Same 50-character limit that validateForm checks after trimming.
        EditTextUtils.setMaxLength(detailAddressInput, 50);


        // Loading is the default, so the form is covered until loadMemberDetail reports back.
        // Tapping reload on the error view shows loading again and repeats the fetch.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(persionInfoScrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadMemberDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_persion_info;
    }

    @Override
    protected void initData() {
        // When a stored mobile exists, the field is filled and disabled. fillForm later replaces
        // the text with the server's value, but the field stays disabled.
        String mobile = MyApplication.prefs.getString("member_mobile", "");
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setEnabled(false);
        }
        loadMemberDetail();
    }

    /**
     * 获取个人信息接口
     */
    private void loadMemberDetail() {
        // Sends the member id from preferences; GsonRequest maps the body onto PersionInfo.
        GsonRequest<PersionInfo> request = new GsonRequest<>("https://shop.example/mall-app/app/v1/md/get/memCenter/MemberDetail",
                RequestMethod.POST, PersionInfo.class);
        HashMap<String, String> params = new HashMap<>();
        String memberId = MyApplication.prefs.getString("member_id", "");
        params.put("memberId", memberId);
        request(detailRequestCode, request, params, new HttpCallback<PersionInfo>() {
            @Override
            public void onSucceed(int what, Response<PersionInfo> response) {
                if (detailRequestCode == what) {
                    // Content is shown first, then replaced by the error view if the response has
                    // no data.
                    loadService.showSuccess();
                    infoBean = response.get().data;
                    if (infoBean != null) {
                        submitButton.setVisibility(View.VISIBLE);
                        fillForm();
                    } else {
                        submitButton.setVisibility(View.GONE);
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<PersionInfo> response) {
                // Hiding submit keeps the user from saving an unloaded form; the error view offers
                // reload.
                submitButton.setVisibility(View.GONE);
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /**
     * 填充表单数据
     */
    private void fillForm() {
        if (infoBean != null) {
            nameInput.setText(infoBean.memberRealName);
            mobileInput.setText(infoBean.memberMobile);
            cardInput.setText(infoBean.memberIdCard);
            telInput.setText(infoBean.memberTel);
            zipcodeInput.setText(infoBean.zipCode);
            emailInput.setText(infoBean.memberEmail);

            locationText.setText(infoBean.area);
            detailAddressInput.setText(infoBean.address);
        }
    }

    /**
     * 提交更新个人信息
     */
    private void submitUpdate() {
        StringRequest request = new StringRequest("https://shop.example/mall-app/app/v1/md/update/memCenter/MemMessage",
                RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // All values come from infoBean, which validateForm has just refreshed through readForm.
        params.put("memberId", infoBean.memberId);
        params.put("memberRealName", infoBean.memberRealName);
        params.put("memberMobile", infoBean.memberMobile);
        params.put("address", infoBean.address);
        params.put("memberIdCard", infoBean.memberIdCard);
        params.put("area", infoBean.area);
        params.put("memberEmail", infoBean.memberEmail);
        // An empty zip code is left out of the request entirely.
        if (!TextUtils.isEmpty(infoBean.zipCode)) {
            params.put("zipCode", infoBean.zipCode);
        }
        params.put("memberTel", infoBean.memberTel);
        // A newly picked avatar is uploaded as a "file" part, so the signed fields go as
        // multipart parts beside it instead of as a JSON body.
        if (avatarPicked) {
            // The file part uses the local path returned by the picker.
            request.add("file", new File(infoBean.memberHeadPortrait));
            // The timestamp is added before signing, so the signature covers it. `sign` is
            // computed over the map without itself, then every entry is copied onto the request as
            // a part.
            params.put("t", System.currentTimeMillis() + "");
            params.put("sign", CryptoUtil.md5Sign(CryptoUtil.buildSignString(params)));
            for (String key : params.keySet()) {
                request.add(key, params.get(key));
            }
        }
        // With an avatar the map is passed as null, because its entries, `t` and `sign` included,
        // are already on the request as parts.
        request(updateRequestCode, request, avatarPicked ? null : params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    if ("000000".equals(code)) {
                        // Caches the new real name in preferences under "member_real_name".
                        MyApplication.prefs.putString("member_real_name", infoBean.memberRealName);
                        ToastUtil.showLongToast(PersionInfoActivity.this, getString(R.string.my_persion_info_success));
                        finish();
                    } else {
                        String errorMsg = jsonObj.has("errorMessage") ? jsonObj.getString
                                ("errorMessage") : getString(R.string.my_persion_info_fail);
                        ToastUtil.showLongToast(PersionInfoActivity.this, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    /**
     * 读取表单数据
     */
    private void readForm() {
        // Copies every trimmed field into infoBean. Because validateForm calls this first, the
        // bean holds the edited values even when validation fails.
        infoBean.memberRealName = nameInput.getText().toString().trim();
        infoBean.memberMobile = mobileInput.getText().toString().trim();
        infoBean.memberIdCard = cardInput.getText().toString().trim();
        infoBean.memberTel = telInput.getText().toString().trim();
        infoBean.zipCode = zipcodeInput.getText().toString().trim();
        infoBean.memberEmail = emailInput.getText().toString().trim();
        infoBean.area = locationText.getText().toString().trim();
        infoBean.address = detailAddressInput.getText().toString().trim();
    }

    /**
     * 校验表单
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure with a toast. The name, mobile, region
        // and detail address are required. The ID card, phone, zip code and email are checked only
        // when filled: the phone may have at most 11 characters and the zip code exactly 6. For
        // example, zip "12345" fails, while an empty zip passes and is then omitted by
        // submitUpdate.
        boolean result = false;
        readForm();
        if (TextUtils.isEmpty(infoBean.memberRealName)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_name_error));
        }else if (Validator.containsIllegalChar(infoBean.memberRealName)) {
            ToastUtil.showLongToast(this, "姓名存在非法字符请重新输入");
        }else if (!Validator.isChineseName(infoBean.memberRealName)) {
            ToastUtil.showLongToast(this, "姓名格式错误");
        }else if (TextUtils.isEmpty(infoBean.memberMobile)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_mobile_hint));
        }else if (!Validator.isMobileNumber(infoBean.memberMobile)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_tel_error));
        } else if (!TextUtils.isEmpty(infoBean.memberIdCard) && !Validator.isValidIdCard(infoBean.memberIdCard)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_card_error));
        } else if (!TextUtils.isEmpty(infoBean.memberTel)&&infoBean.memberTel.length()>11) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_tel_error));
        } else if (!TextUtils.isEmpty(infoBean.zipCode) && infoBean.zipCode.length() != 6) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_zipcode_error));
        } else if (!TextUtils.isEmpty(infoBean.memberEmail) && !Validator.isValidEmail(infoBean.memberEmail)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_email_error));
        } else if (TextUtils.isEmpty(infoBean.area)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_location_hint));
        } else if (TextUtils.isEmpty(infoBean.address)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_addr_hint));
        } else if (infoBean.address.length()>50) {
            ToastUtil.showLongToast(this, "详细地址最多50个字符");
        }else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_persion_info_back:
                finish();
                break;
            case R.id.tv_my_persion_info_submit:
                // The null check blocks submitting before the profile has loaded.
                if (null != infoBean && validateForm()) {
                    submitUpdate();
                }
                break;
            case R.id.layout_my_persion_info_img:
            case R.id.iv_my_persion_info:
                // Avatar taps ask for storage (code 1); onRequestPermissionsResult then opens the
                // picker or toasts the denial.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case R.id.layout_my_persion_info_location:
                // Request code 100 is handled in onActivityResult and sets only the region text.
                startActivityForResult(new Intent(this, SelectLocationActivity.class), 100);
                break;
            default:
                break;
        }
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // One image at most, with the camera option shown. Result code 1 is handled in
        // onActivityResult.
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        intent.putExtra("is_show_camera", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only the three names joined by spaces are kept; they go out as "area" on submit.
                if (null == data) return;
                City province = data.getParcelableExtra("province");
                City city = data.getParcelableExtra("city");
                City district = data.getParcelableExtra("district");
                locationText.setText(province.getName() + " " + city.getName() + " " + district.getName());
                break;
            case 1:
                // A cancelled picker changes nothing, so avatarPicked keeps its previous value.
                if (RESULT_OK != resultCode) return;
                ArrayList<String> resultList = data.getStringArrayListExtra("picker_result");
                // Takes the first path from the picker result; submitUpdate later uploads this
                // file.
                infoBean.memberHeadPortrait = resultList.get(0);
                avatarPicked = true;
                if (!TextUtils.isEmpty(infoBean.memberHeadPortrait)) {
                    // A timestamp signature and no disk cache make Glide load the newly picked
                    // file instead of reusing an earlier cached image.
                    Glide.with(this).load(infoBean.memberHeadPortrait)
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(avatarImage);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoPicker();
                }else{
                    Toast.makeText(this, "您尚未开启访问存储卡权限，请您开启访问存储卡权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
