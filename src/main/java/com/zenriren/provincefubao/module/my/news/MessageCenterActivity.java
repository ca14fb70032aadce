/*
 * Shows a message center with three rows that open the official, system and notify message
 * screens, each row with a preview text filled from a server summary. initData wraps the message
 * area in a LoadSir cover. onResume requests the summary and syncs the new-notify dot with a
 * stored preference flag. The reply decides whether the area shows content, the empty view or the
 * error view, and tapping the notify row clears the flag.
 */
package com.zenriren.provincefubao.module.my.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zenriren.provincefubao.module.my.news.bean.MessageAllData;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivNewMsg;
    private TextView tvOfficialMsg,tvSystemMsg,tvNotifyMsg;
    private LoadService loadService;

    /**
     * Request tag passed to request() and checked in both callbacks, so they only react to this
     * call.
     */
    private final int REQUEST_GET_MSG_INFP = 280;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_message_center).setOnClickListener(this);
        findViewById(R.id.layout_officical_message).setOnClickListener(this);
        findViewById(R.id.layout_system_message).setOnClickListener(this);
        findViewById(R.id.layout_notify_message).setOnClickListener(this);
        tvOfficialMsg = (TextView) findViewById(R.id.tv_my_official_meassage_right);
        tvSystemMsg = (TextView) findViewById(R.id.tv_my_system_meassage_right);
        tvNotifyMsg = (TextView) findViewById(R.id.tv_my_notify_meassage_right);
        ivNewMsg = (ImageView) findViewById(R.id.iv_notify_message_new);
    }

    @Override
    protected void initData() {
        // Loading is the default view, so the message area stays covered until a reply arrives; a
        // reload event from the cover shows loading again and repeats the request.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(findViewById(R.id.layout_all_msg), (Callback.OnReloadListener) v -> {
                    loadService.showCallback(LoadingCallback.class);
                    getMsgInfo();
                });

    }

    /**
     * Posts the stored member id, or an empty string if none was saved, to fetch the three preview
     * texts.
     */
    public void getMsgInfo(){
        GsonRequest<MessageAllData> gsonRequest = new GsonRequest("https://api.example/server-app/app/v1/md/sfb/msg/info", RequestMethod.POST, MessageAllData.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(REQUEST_GET_MSG_INFP, gsonRequest, map, new HttpCallback<MessageAllData>() {
            @Override
            public void onSucceed(int what, Response<MessageAllData> response) {
                if (REQUEST_GET_MSG_INFP == what){
                    // On success the loading cover is removed before the body is checked, and the
                    // branches below may put the empty or error view back.
                    loadService.showSuccess();
                    MessageAllData result = response.get();
                    if (result != null){
                        // Only a result whose code equals "000000" fills the previews; any other
                        // code shows the empty view, and a null parsed body shows the error view.
                        if ("000000".equals(result.code)){
                            if (result.data != null){
                                // Each preview is set only when its text is non-empty, so a blank
                                // field keeps whatever the TextView already shows, such as the
                                // layout text or a value from an earlier resume.
                                if (!TextUtils.isEmpty(result.data.sysnotice)){
                                    tvOfficialMsg.setText(result.data.sysnotice);
                                }
                                if (!TextUtils.isEmpty(result.data.sysmsg)){
                                    tvSystemMsg.setText(result.data.sysmsg);
                                }
                                if (!TextUtils.isEmpty(result.data.pushmsg)){
                                    tvNotifyMsg.setText(result.data.pushmsg);
                                }
                            } else {
                                loadService.showCallback(EmptyCallback.class);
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
            public void onFailed(int what, Response<MessageAllData> response) {
                // A failed request shows the error view, whose reload runs getMsgInfo again.
                if (REQUEST_GET_MSG_INFP == what){
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        },false,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_message_center:
                finish();
                break;

            case R.id.layout_officical_message://官方公告
                ActivityUtils.startActivity(this,MessageOfficialActivity.class,false);
                break;

            case R.id.layout_system_message://系统消息
                ActivityUtils.startActivity(this,MessageSystemActivity.class,false);
                break;

            // Opening the notify list clears the stored new-notify flag, so the next onResume
            // hides the dot; the key must stay spelled exactly as in onResume.
            case R.id.layout_notify_message://转移通知
                ActivityUtils.startActivity(this,MessageNotifyActivity.class,false);
                MyApplication.prefs.putBoolean("has_new_message_nptify",false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the previews refresh after the user comes back
        // from a sub-list.
        getMsgInfo();


        // The dot follows the stored flag and stays hidden when the flag was never written.
        if (MyApplication.prefs.getBoolean("has_new_message_nptify",false)){
            ivNewMsg.setVisibility(View.VISIBLE);
        } else {
            ivNewMsg.setVisibility(View.GONE);
        }
    }
}
