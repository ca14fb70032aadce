/*
 * Lets the user add a new shipping address or edit an existing one, then returns the saved address
 * to the calling screen. initData picks the mode from an optional AddressBean extra and fills the
 * form from it. Picking a region opens SelectLocationActivity, and onActivityResult stores the
 * chosen district code. Saving runs validateInput, which writes the trimmed fields into the same
 * bean, then submitAddress posts it. On the success code, finishWithResult hands the bean back.
 * All of these steps share and change the single `address` bean.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.util.EditTextUtils;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept from initData so that finishWithResult can put the result extra on the same Intent that
     * started this screen and return it.
     */
    private Intent intent;
    /**
     * The bean under edit. After initData it is never null, because add mode creates an empty one.
     * validateInput, onActivityResult and the submit response all write into it before it is
     * returned.
     */
    private AddressBean address;
    /**
     * Set only in initData. It selects the title, the endpoint, whether "id" is sent, and the
     * wording of the toasts.
     */
    private boolean isEditing = false;
    private EditText nameInput;
    private EditText telInput;
    private LinearLayout locationLayout;
    private TextView locationText;
    private EditText addressInput;
    private TextView titleView;
    /**
     * Tags the submit request; onSucceed ignores any response whose `what` differs. Inside
     * onActivityResult the parameter of the same name hides this field.
     */
    private final int requestCode = 707;

    @Override
    protected void initView() {
        findViewById(R.id.iv_address_manager_operation_back).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_operation_address_title);
        nameInput = (EditText) findViewById(R.id.et_operation_address_name);
        telInput = (EditText) findViewById(R.id.et_operation_address_tel);

        locationLayout = (LinearLayout) findViewById(R.id.layout_operation_address_location);
        locationText = (TextView) findViewById(R.id.tv_operation_address_location);
        locationLayout.setOnClickListener(this);

        addressInput = (EditText) findViewById(R.id.et_operation_address_addr);

        findViewById(R.id.btn_operation_address_save).setOnClickListener(this);
        // Caps input at 50 characters, the same limit validateInput checks again after trimming.
        EditTextUtils.setMaxLength(addressInput, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_persion_info_operation_address;
    }

    @Override
    protected void initData() {
        intent = getIntent();
        // When this extra is absent the screen runs in add mode.
        address = (AddressBean) intent.getSerializableExtra("entry_operation_address");
        if (address != null) {
            isEditing = true;
            titleView.setText(R.string.my_address_manager_edit_title);

            nameInput.setText(address.realName);
            // Moves the cursor to the end of the pre-filled name.
            nameInput.setSelection(nameInput.getText().length());
            telInput.setText(address.mobile);
            if (!TextUtils.isEmpty(address.address)) {
                // stored as "location-detail"; the detail part may itself contain "-"
                String[] s = address.address.split("-", 2);
                // Example: "P C D-Room 1-2" splits into "P C D" and "Room 1-2". A stored value
                // with no "-" gives one element, so the detail field stays blank.
                locationText.setText(s[0]);
                addressInput.setText(s.length > 1 ? s[1] : "");
            }
        } else {
            isEditing = false;
            titleView.setText(R.string.my_address_manager_add_title);
            address = new AddressBean();
        }
    }

    /**
     * 校验表单数据
     */
    private boolean validateInput() {
        // The checks run in a fixed order and stop at the first failure with a toast. The name
        // must be at most 10 characters and the detail at most 50. Only when every check passes
        // are the trimmed values copied into `address` and true returned, so a failed attempt
        // leaves the bean unchanged.
        boolean result = false;
        String name = nameInput.getText().toString().trim();
        String tel = telInput.getText().toString().trim();
        String location = locationText.getText().toString().trim();
        String detailedAddress = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_name_error));
        }else if (Validator.containsIllegalChar(name)){
            ToastUtil.showLongToast(this, "姓名存在非法字符请重新输入");
        }else if (name.length()>10){
            ToastUtil.showLongToast(this, "姓名最多10个字符");
        }else if (TextUtils.isEmpty(tel)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_tel_is_empty));
        } else if (!Validator.isMobileNumber(tel)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_tel_error));
        } else if (TextUtils.isEmpty(location)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_location_is_empty));
        } else if (TextUtils.isEmpty(detailedAddress)) {
            ToastUtil.showLongToast(this, getString(R.string.my_address_manager_add_addr_is_empty));
        }else if (detailedAddress.length()>50) {
            ToastUtil.showLongToast(this, "详细地址最多50个字符");
        } else {
            address.realName = name;
            address.mobile = tel;
            // Joined with "-" so that initData's split can separate them again. Example: "P C D"
            // and "Room 1" give "P C D-Room 1".
            address.address = location + "-" + detailedAddress;
            result = true;
        }
        return result;
    }

    /**
     * 新增或编辑收货地址提交接口
     */
    private void submitAddress() {
        // Edit mode and add mode post to different endpoints with the same field set.
        String url = isEditing ? "https://shop.example/mall-app/app/v1/update/addres"
                : "https://shop.example/mall-app/app/v1/md/insert/member/appinsertMemberaddreess";
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        if (isEditing) {
            // Only an edit sends the existing id.
            params.put("id", address.id);
        }
        String memberId = address.memMembersId;
        // Falls back to the member id in preferences when the bean has none, as with the empty
        // bean created in add mode.
        memberId = TextUtils.isEmpty(memberId) ? MyApplication.prefs.getString("member_id", "") : memberId;
        params.put("memMembersId", memberId);
        params.put("realName", address.realName);
        params.put("mobile", address.mobile);
        // Set by onActivityResult when a district is picked. In edit mode without a new pick, the
        // bean's existing value is sent.
        params.put("areaCode", address.areaCode);
        params.put("areaName", "");
        params.put("address", address.address);
        request(requestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (requestCode == what) {
                    String result = response.get();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String code = jsonObj.getString("code");
                        // Any other code, or a body without "code", does not finish the screen.
                        if ("000000".equals(code)) {
                            if (isEditing) {
                                // When the edited address is the default one, the cached default
                                // address is replaced and a string event is posted through
                                // EventBus so that subscribers can refresh.
                                if (address.isDefault.equals("1")) {
                                    MyApplication.prefs.putObject("default_address", address);
                                    EventBus.getDefault().post("refresh_preorder_efault_address");
                                }
                                ToastUtil.showLongToast(OperationAddressActivity.this, "编辑收货地址成功");
                            } else {
                                ToastUtil.showLongToast(OperationAddressActivity.this, "新增收货地址成功");
                                if (jsonObj.has("data")) {
                                    // In add mode, the id returned in "data" is stored so the
                                    // caller receives a bean that carries it.
                                    address.id = jsonObj.getString("data");
                                }
                            }
                            finishWithResult();
                        } else {
                            // Uses the server's errorMessage when present, otherwise a generic
                            // failure text for the current mode.
                            String errorMsg = jsonObj.has("errorMessage") ? jsonObj.getString
                                    ("errorMessage") : ((isEditing ? "编辑" : "新增") + "收货地址失败");
                            ToastUtil.showLongToast(OperationAddressActivity.this, errorMsg);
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

    /**
     * 带结果finish
     */
    private void finishWithResult() {
        // Returns the bean under "out_address_info" with RESULT_OK.
        intent.putExtra("out_address_info", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_address_manager_operation_back:
                finish();
                break;
            case R.id.layout_operation_address_location:
                // Request code 100 is handled in onActivityResult.
                startActivityForResult(new Intent(this, SelectLocationActivity.class), 100);
                break;
            case R.id.btn_operation_address_save:
                if (validateInput()) {
                    submitAddress();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here `requestCode` is the parameter, not the 707 field.
        switch (requestCode) {
            case 100:
                if (RESULT_OK == resultCode) {
                    if (null == data) return;
                    City province = data.getParcelableExtra("province");
                    City city = data.getParcelableExtra("city");
                    City district = data.getParcelableExtra("district");
                    // Only the district code is kept. The display joins the three names with
                    // spaces, for example "P C D", and validateInput later combines that text with
                    // the detail.
                    address.areaCode = district.getCode();
                    locationText.setText(province.getName() + " " + city.getName() + " " + district.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        address = null;
    }
}
