package com.zenriren.provincefubao;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权结果页面
 */
public class TaoBaoAuthResultActivity extends BaseActivity{
    private TextView resultView;
    private int authResult = 0;

    private ClipboardManager clipboardManager;
    private String clipboardText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao_result;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        resultView = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("auth_result", authResult);
                setResult(66, intent);
                finish();
            }
        });
        final String from = intent.getStringExtra("from");
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String access_token = jsonObject.getString("access_token");
                String taobao_user_nick = jsonObject.getString("taobao_user_nick");
                String taobao_user_id = jsonObject.getString("taobao_user_id");

                StringRequest request = new StringRequest("https://pay.example/shop-app/app/v1/md/gotoauth", RequestMethod.POST);
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", MyApplication.prefs.getString("member_id", ""));
                map.put("access_token", "" + access_token);
                map.put("taobao_user_nick", "" + taobao_user_nick);
                map.put("taobao_user_id", "" + taobao_user_id);
                request(0, request, map, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        authResult = 67;
                        String result = response.get();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("000000")) {
                                authResult = 66;
                                resultView.setVisibility(View.VISIBLE);
                                resultView.setText("授权成功");
                                if ("taobao".equals(from)) {
                                    resultView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = getIntent();
                                            intent.putExtra("auth_result", authResult);
                                            setResult(66, intent);
                                            finish();
                                        }
                                    }, 1000);
                                } else if ("anquanzhongxin".equals(from)) {
                                    checkClipboardAndLaunchTaobao();
                                }
                            } else {
                                resultView.setVisibility(View.VISIBLE);
                                resultView.setText(TextUtils.isEmpty(jsonObject.getString("errorMessage")) ? "授权失败" : jsonObject.getString("errorMessage"));
                            }
                        } catch (JSONException e) {
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setText("授权失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        authResult = 67;
                        resultView.setVisibility(View.VISIBLE);
                        resultView.setText("授权失败");
                    }
                }, false, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            authResult = 67;
            resultView.setVisibility(View.VISIBLE);
            resultView.setText("授权失败");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = getIntent();
        intent.putExtra("auth_result", authResult);
        setResult(66, intent);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    private void checkClipboardAndLaunchTaobao() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData textCd = clipboardManager.getPrimaryClip();
        if (textCd == null || textCd.getItemCount() <= 0) {
            return;
        }
        ClipData.Item item = textCd.getItemAt(0);
        if (item == null) {
            return;
        }
        CharSequence sequence = item.getText();
        if (sequence == null) {
            return;
        }
        clipboardText = sequence.toString().trim();
        if (!TextUtils.isEmpty(clipboardText)) {
            if (clipboardText.contains("淘♂寳♀") || clipboardText.contains("☞手机淘宝☜")) {
                if (isAppInstalled("com.taobao.taobao")) {
                    Intent taobaoIntent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                    startActivity(taobaoIntent);
                    taobaoIntent.putExtra("auth_result", authResult);
                    setResult(66, taobaoIntent);
                    finish();
                }
            }
        }
    }

    public boolean isAppInstalled(String packagename) {
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            getPackageManager().getApplicationInfo(packagename, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse("market://details?id=" + packagename);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        return false;
    }
}
