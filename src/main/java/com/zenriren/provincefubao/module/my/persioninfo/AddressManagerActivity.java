/*
 * Lists the logged-in member's saved addresses and lets the user add or edit one in
 * OperationAddressActivity. When the screen is opened with the action
 * select_address_result_action, a tapped address goes back to the caller. The addresses list is
 * shared by the loader, the adapter and onActivityResult: a load replaces it, while add and edit
 * results change it in place and then re-bind the adapter. editPosition links an edit request to
 * its row until the result arrives. Leaving by the back icon or the back key returns RESULT_OK
 * with a null address extra.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.persioninfo.adapter.AddressAdapter;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AllAddressBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：地址管理
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout allLayout;
    private ListView addressListView;
    private LinearLayout addLayout;
    /**
     * Replaced as a whole by a successful load; otherwise grown or edited in place by
     * onActivityResult.
     */
    private List<AddressBean> addresses;
    private AddressAdapter adapter;
    /**
     * Wraps allLayout and switches it between the loading, error and content views.
     */
    private LoadService loadService;

    private String memberId;

    // 从其他页面跳转进来，点击选择地址按钮
    private Intent launchIntent;

    // 正在编辑的地址在列表中的位置
    private int editPosition;

    /**
     * Request id for the address load; the callback does not check it.
     */
    private final int loadAddressRequestCode = 704;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_address_manager_back).setOnClickListener(this);

        allLayout = (LinearLayout) findViewById(R.id.layout_address_manager_all);

        addressListView = (ListView) findViewById(R.id.lv_address_manager);

        addLayout = (LinearLayout) findViewById(R.id.layout_address_manager_add);
        addLayout.setOnClickListener(this);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap returns an address only when the launching intent carries the select
                // action; otherwise it does nothing here, and editing goes through editAddress.
                AddressBean address = addresses.get(position);
                if (null != launchIntent) {
                    String action = launchIntent.getAction();
                    if (!TextUtils.isEmpty(action) && action.equals("select_address_result_action")) {
                        returnSelectedAddress(address);
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address_manager;
    }

    @Override
    protected void initData() {
        memberId = MyApplication.prefs.getString("member_id", "");
        // Kept so the result can be sent back on this same intent, which carries the caller's
        // action.
        launchIntent = getIntent();

        addresses = new ArrayList<>();
        // 加载收货地址列表
        loadAddresses();

        // The request is issued before loadService and adapter are assigned; its callback reads
        // both when the response arrives, and this method assigns them right after starting the
        // load.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build().register(allLayout, new Callback.OnReloadListener() {
            // Retrying from the error view shows the loading view again and repeats the load.
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadAddresses();
            }
        });

        adapter = new AddressAdapter(this);
        adapter.setActivity(this);
        // The adapter starts on the empty list and gets the loaded list later through setData.
        adapter.setData(addresses);
        addressListView.setAdapter(adapter);
    }

    /**
     * 加载地址信息
     */
    private void loadAddresses() {
        String url = "https://b.shop.example/shop-app/app/v1/md/get/member/findAllAddressBymemberid";
        GsonRequest<AllAddressBean> request = new GsonRequest<AllAddressBean>(
                url, RequestMethod.POST, AllAddressBean.class);

        HashMap<String, String> params = new HashMap<String, String>();
        // Addresses are looked up by memMembersId, which initData reads from prefs before the
        // first load.
        params.put("memMembersId", memberId);

        request(loadAddressRequestCode, request, params, new HttpCallback<AllAddressBean>() {

            @Override
            public void onSucceed(int what, Response<AllAddressBean> response) {

                AllAddressBean addressBean = response.get();
                // The content view is shown for any parsed response, even one whose code is not
                // "000000".
                loadService.showSuccess();

                if ("000000".equals(addressBean.code)) {
                    // An empty or missing list keeps the previous addresses, so a reload that
                    // returns nothing leaves the old rows on screen.
                    if (addressBean.data != null && addressBean.data.size() > 0) {
                        addresses = addressBean.data;

                        adapter.setData(addresses);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<AllAddressBean> response) {
                // A failure switches to the error view, whose reload listener retries.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_address_manager_back:
                // The back icon returns RESULT_OK with a null select_address_result extra.
                returnSelectedAddress(null);
                break;
            case R.id.layout_address_manager_add:
                // Request 700 marks an add; onActivityResult appends the returned address.
                startActivityForResult(new Intent(this, OperationAddressActivity.class), 700);
                break;
            default:
                break;
        }
    }

    /**
     * 返回选择的地址
     */
    private void returnSelectedAddress(AddressBean address) {
        // Writes into the launching intent itself and returns it, so the caller's action and
        // extras travel with the result.
        launchIntent.putExtra("select_address_result", address);
        setResult(RESULT_OK, launchIntent);
        finish();
    }

    /**
     * 编辑地址
     */
    public void editAddress(AddressBean address, int position) {
        // The position is remembered so the 701 result can update that same list element.
        editPosition = position;
        Intent intent = new Intent(this, OperationAddressActivity.class);
        intent.putExtra("entry_operation_address", address);
        startActivityForResult(intent, 701);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (701 == requestCode) {
                // An edited address overwrites the fields of the element at editPosition, so the
                // element object stays the same; when isDefault is "1" the address is also saved
                // as default_address.
                AddressBean editAddress = (AddressBean) data.getSerializableExtra("out_address_info");
                if (null != editAddress) {
                    if ("1".equals(editAddress.isDefault)) {
                        MyApplication.prefs.putObject("default_address", editAddress);
                    }
                    AddressBean oldAddress = addresses.get(editPosition);
                    oldAddress.id = editAddress.id;
                    oldAddress.realName = editAddress.realName;
                    oldAddress.mobile = editAddress.mobile;
                    oldAddress.areaCode = editAddress.areaCode;
                    oldAddress.areaName = editAddress.areaName;
                    oldAddress.address = editAddress.address;
                    oldAddress.isDefault = editAddress.isDefault;
                }
            } else if (700 == requestCode) {
                AddressBean addAddress = (AddressBean) data.getSerializableExtra("out_address_info");
                if (null != addAddress) {
                    // The first address added to an empty list becomes the default: it is stored
                    // under default_address and flagged isDefault "1".
                    if (addresses.size() == 0) {
                        MyApplication.prefs.putObject("default_address", addAddress);
                        addAddress.isDefault = "1";
                    }
                    // New addresses are appended to the end of the list.
                    addresses.add(addAddress);
                }
            }

            // Every RESULT_OK, including request codes that match neither branch, re-binds and
            // redraws the list.
            adapter.setData(addresses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the null selection result before the default key handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            returnSelectedAddress(null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
