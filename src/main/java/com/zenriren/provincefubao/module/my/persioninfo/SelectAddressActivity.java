/*
 * Shows the member's saved addresses and returns the tapped one to the caller. Every onResume
 * reloads the list with a POST carrying the stored member id, so edits made in
 * AddressManagerActivity, opened from the manager link, appear on return. A LoadSir LoadService
 * wrapped around the RecyclerView switches among the loading, empty, error and content views, and
 * its reload action requests the list again. The chosen AddressBean goes back in the launching
 * intent under "select_address_result" with RESULT_OK.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AllAddressBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Created in initData around recyclerView, so initView must run first; the loadAddresses
     * callbacks use it to change the visible state.
     */
    private LoadService loadService;

    /**
     * Passed as the what value of the address request.
     */
    private final int requestCodeAddresses = 704;

    @Override
    protected void initView() {
        findViewById(R.id.iv_select_address_back).setOnClickListener(this);
        findViewById(R.id.tv_select_address_manager).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_select_address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAddresses();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initData() {
        // LoadingCallback is the default, so the loading view shows until the first response
        // arrives.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {

            @Override
            public void onReload(View v) {
                // Switches back to the loading view before requesting again, so the empty or error
                // view does not stay visible during the retry.
                loadService.showCallback(LoadingCallback.class);
                loadAddresses();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_address_back:
                finish();
                break;
            case R.id.tv_select_address_manager:
                startActivity(new Intent(this, AddressManagerActivity.class));
                break;
        }
    }

    //加载用户地址单表
    private void loadAddresses() {
        GsonRequest<AllAddressBean> request = new GsonRequest<>(
                "https://api.shop.example/mall-app/app/v1/md/get/member/findAllAddressBymemberid", RequestMethod.POST, AllAddressBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memMembersId", MyApplication.prefs.getString("member_id", ""));
        request(requestCodeAddresses, request, params, new HttpCallback<AllAddressBean>() {
            @Override
            public void onSucceed(int what, Response<AllAddressBean> response) {
                final AllAddressBean allAddressBean = response.get();
                // Content is shown first and then replaced by the empty view whenever code is not
                // "000000" or data is null or empty; for example, code "000000" with zero items
                // ends on the empty view.
                loadService.showSuccess();
                if ("000000".equals(allAddressBean.code)) {
                    if (allAddressBean.data != null && allAddressBean.data.size() > 0) {
                        showAddresses(allAddressBean.data);
                    } else {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<AllAddressBean> response) {
                // A network failure shows the error view, whose reload action runs onReload above.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /**
     * Sets a new adapter and layout manager on each call, and the click handler indexes into this
     * same list, so positions and items stay in step.
     */
    private void showAddresses(final List<AddressBean> addresses) {
        CommonAdapter<AddressBean> adapter = new CommonAdapter<AddressBean>(this, R.layout.item_select_address, addresses) {
            @Override
            protected void convert(ViewHolder holder, AddressBean addressBean, int position) {
                bindAddress(holder, addressBean, position);
            }

            protected void bindAddress(ViewHolder holder, AddressBean addressBean, int position) {
                holder.setText(R.id.tv_item_select_address_name, addressBean.realName);
                holder.setText(R.id.tv_item_select_address_tel, addressBean.mobile);
                TextView tvAddress = holder.getView(R.id.tv_item_select_address_address);
                // Only isDefault equal to "1" marks the default address. The "[默认地址]" prefix is 6
                // characters, so the red span covers indexes 0 to 6, and the area and street
                // follow after a space.
                if ("1".equals(addressBean.isDefault)) {
                    String str = "[默认地址]" + addressBean.areaName + " " + addressBean.address;
                    SpannableStringBuilder builder = new SpannableStringBuilder(str);
                    // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at the span's end would
                    // also turn red; text inserted before it would not.
                    builder.setSpan(new ForegroundColorSpan(Color.RED), 0,
                            "[默认地址]".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvAddress.setText(builder);
                } else {
                    tvAddress.setText(addressBean.areaName + " " + addressBean.address);
                }
            }
        };
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped position indexes the list passed to showAddresses; the bean is
                // returned in the launching intent and the screen closes.
                AddressBean addressBean = addresses.get(position);
                Intent intent = getIntent();
                intent.putExtra("select_address_result", addressBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
    }
}
