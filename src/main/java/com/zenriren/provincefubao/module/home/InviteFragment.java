/*
 * Shows the invite screen and chooses which buttons to offer from the member's VIP status, as
 * reported by the server. After the activity is created, the views are bound and a status check
 * runs. The check runs again whenever the fragment is unhidden or the error page is tapped.
 * LoadSir covers the invite area with a loading page until the reply arrives, and with an error
 * page on failure. The reply switches between a single plain button and a layout holding two
 * invite buttons, and every button opens the same invite screen with a different flag.
 */
package com.zenriren.provincefubao.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.share.InviteUserActivityCopy;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends BaseFragment implements View.OnClickListener{


    private View rootView;
    private Button inviteNormalButton;
    private Button inviteVipButton;
    private Button normalButton;


    /**
     * Placeholder wrapper around the invite area. checkVipStatus switches it between the loading
     * page, the error page and the real content.
     */
    private LoadService loadService;
    private LinearLayout inviteLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout is kept in a field, so a later onCreateView on the same fragment
        // instance returns it instead of inflating again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_yaoqong, container, false);
        }
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        refresh();
    }

    @Override
    protected void initView() {

        // Container that LoadSir wraps; its content stays hidden behind the placeholder pages
        // until showSuccess is called.
        RelativeLayout rlyaoqing = (RelativeLayout) rootView.findViewById(R.id.rl_yaoqing);

        inviteNormalButton = (Button) rootView.findViewById(R.id.btn_normal_invite);
        inviteVipButton = (Button) rootView.findViewById(R.id.btn_vip_invite);
        normalButton = (Button) rootView.findViewById(R.id.btn_normal);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite);
        normalButton.setOnClickListener(this);
        inviteNormalButton.setOnClickListener(this);
        inviteVipButton.setOnClickListener(this);
        // 注册页面
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(rlyaoqing, new Callback.OnReloadListener() {
                    // Tapping the error page shows loading again and repeats the status check,
                    // whose result then replaces the placeholder.
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        checkVipStatus();
                    }
                });



    }

    private void refresh(){
        checkVipStatus();
    }


    /**
     * Posts the stored member id, or an empty string when none is saved, and sets the button
     * layout from the reply. The cast requires the host activity to be MainActivity, whose request
     * method sends the call.
     */
    private void checkVipStatus() {
        StringRequest request = new StringRequest("https://api.example/app-service/app/v1/md/isVip", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((MainActivity) getActivity()).request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                // Content is revealed before parsing, so a reply carrying any other code leaves
                // the buttons as they were.
                loadService.showSuccess();
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.getString("code").equals("000000")){
                        // Example: data 1 shows the two invite buttons and hides the plain one;
                        // data 0 does the reverse; any other value leaves visibility unchanged.
                        int data = object.getInt("data");
                        if(data==0){
                            normalButton.setVisibility(View.VISIBLE);
                            inviteLayout.setVisibility(View.GONE);
                        }else if(data==1){
                            inviteLayout.setVisibility(View.VISIBLE);
                            normalButton.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A reply without the expected fields switches to the error page, where a tap
                    // retries the check.
                    loadService.showCallback(ErrorCallback.class);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by show and hide gets no new onActivityCreated, so the status is
        // checked again each time this one becomes visible.
        if (!hidden) {
           checkVipStatus();
        }
    }

    @Override
    public void onClick(View view) {

        // Built before the switch, but only the three listed ids start it. Only the VIP button
        // sends true for "vip", so the plain button and the ordinary invite button open the screen
        // in the same mode.
        Intent intent = new Intent(getActivity(),InviteUserActivityCopy.class);
        switch (view.getId()) {
            case R.id.btn_normal_invite:
                // 普通会员用户邀请
                intent.putExtra("vip",false);
                startActivity(intent);
                break;
            case R.id.btn_vip_invite:
                intent.putExtra("vip",true);
                startActivity(intent);
                break;
            case R.id.btn_normal:
                intent.putExtra("vip",false);
                startActivity(intent);
                break;
        }
    }
}
