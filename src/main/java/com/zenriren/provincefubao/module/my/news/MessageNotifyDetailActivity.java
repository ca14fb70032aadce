/*
 * Shows one notify record fetched by the "id" extra from the notify list: a name, an amount shown
 * twice with two decimals, the record id and a time. initData reads the id and requests the record
 * only when it is non-empty, then registers a LoadSir cover whose reload repeats the request.
 * getMsgDetail posts the id, then either fills the TextViews from the reply or shows the empty or
 * error view.
 */
package com.zenriren.provincefubao.module.my.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.zenriren.provincefubao.module.my.news.bean.MessageNotifyDetailAllData;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

public class MessageNotifyDetailActivity extends BaseActivity{

    private TextView tvName,tvMoney,tvMoneyTransfer,tvId,tvTime;
    private LoadService loadService;
    private final int REQUEST_GET_MSG_DETAIL = 275;
    /**
     * Set once from the intent in initData and sent by every request, reloads included.
     */
    private String id;

    @Override
    protected void initView() {
        findViewById(R.id.iv_message_notify_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_notify_message_detail_name);
        tvMoney = (TextView) findViewById(R.id.tv_notify_message_detail_money);
        tvMoneyTransfer = (TextView) findViewById(R.id.tv_notify_message_detail_money_transfer);
        tvId = (TextView) findViewById(R.id.tv_notify_message_detail_number);
        tvTime = (TextView) findViewById(R.id.tv_notify_message_detail_time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notify_detail;
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        // With a missing or empty id no request is made here, and the cover keeps its default
        // loading view.
        if (!TextUtils.isEmpty(id)){
            getMsgDetail();
        }
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(findViewById(R.id.layout_notify_message_detail), (Callback.OnReloadListener) v -> {
                    loadService.showCallback(LoadingCallback.class);
                    getMsgDetail();
                });
    }

    private void getMsgDetail(){
        GsonRequest<MessageNotifyDetailAllData> gsonRequest = new GsonRequest("https://api.example/server-app/app/v1/md/sfb/push/details", RequestMethod.POST, MessageNotifyDetailAllData.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("id",id);
        request(REQUEST_GET_MSG_DETAIL, gsonRequest, map, new HttpCallback<MessageNotifyDetailAllData>() {
            @Override
            public void onSucceed(int what, Response<MessageNotifyDetailAllData> response) {
                if (REQUEST_GET_MSG_DETAIL == what){
                    // Success removes the cover before the body is checked; a code other than
                    // "000000" then shows the empty view and a null body shows the error view.
                    loadService.showSuccess();
                    MessageNotifyDetailAllData result = response.get();
                    if (result != null){
                        if ("000000".equals(result.code)){
                            // Text fields are set only when non-empty, so blank values keep the
                            // layout's text.
                            if (!TextUtils.isEmpty(result.data.userName)){
                                tvName.setText(result.data.userName);
                            }
                            // The check tests money joined to an empty string. DecimalFormat
                            // "0.00" writes at least one integer digit and exactly two decimals,
                            // so 5 shows as "¥ 5.00" and "+ ¥ 5.00", and 3.456 shows as 3.46.
                            if (!TextUtils.isEmpty(result.data.money + "")){
                                DecimalFormat df = new DecimalFormat("0.00");
                                tvMoney.setText("¥ " + df.format(result.data.money));
                                tvMoneyTransfer.setText("+ ¥ " + df.format(result.data.money));
                            }
                            // The id shown here comes from the reply, not from the intent extra.
                            if (!TextUtils.isEmpty(result.data.id)){
                                tvId.setText(result.data.id);
                            }
                            if (!TextUtils.isEmpty(result.data.givingTime)){
                                tvTime.setText(result.data.givingTime);
                            }
                        } else {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }

                }

            }

            @Override
            public void onFailed(int what, Response<MessageNotifyDetailAllData> response) {
                // A failed request shows the error view; its reload calls getMsgDetail again with
                // the same id.
                if (REQUEST_GET_MSG_DETAIL == what){
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        },false,false);
    }
}
