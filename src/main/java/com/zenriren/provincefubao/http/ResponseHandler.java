/*
 * Bridges NoHttp response events to an HttpCallback, adding a loading dialog, network error toasts
 * and a forced logout. The constructor builds the dialog only when an activity is given and
 * loading is wanted. onStart shows the dialog, onFinish hides it, and cancelling the dialog
 * cancels the request. onSucceed checks the status code and the body code before passing the
 * response on, and onFailed picks a toast by exception type before handing the failure to the
 * callback.
 */
package com.zenriren.provincefubao.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.LoadingDialog;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.InterruptedIOException;
import java.net.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ResponseHandler<T> implements OnResponseListener<T> {

    private Activity activity;
    private Request<?> request;
    private LoadingDialog progressDialog;
    private HttpCallback<T> callback;

    /**
     * canCancel decides whether the user can dismiss the dialog, and such a dismissal cancels the
     * underlying request.
     */
    public ResponseHandler(Activity activity, Request<?> request, HttpCallback<T> callback, boolean canCancel, boolean isLoading) {
        this.activity = activity;
        this.request = request;
        if (activity != null && isLoading) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(canCancel);
            progressDialog.setShowBackground(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ResponseHandler.this.request.cancel();
                }
            });
        }
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
        // Skips the dialog once the activity is finishing, and does not show it a second time when
        // it is already up.
        if (progressDialog != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish(int what) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // Without a callback the response is dropped, including the logout check. Only HTTP 200
        // counts as success. Any other code shows the network toast and goes to the callback's
        // onFailed.
        if (callback != null) {
            if (response.responseCode() == 200) {
                // String bodies are parsed as JSON only to read code. A parse error is printed and
                // the response still reaches the callback.
                if(response.get() instanceof String){
                    String json=(String)response.get();
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        String code=jsonObject.getString("code");
                        if("1000000".equals(code)){
                            logout();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    // Any non-String result is cast to BaseBean, so typed requests sent through
                    // here must parse into BaseBean or a subclass. A null bean skips the check.
                    BaseBean baseBean = (BaseBean) response.get();
                    if (baseBean != null && "1000000".equals(baseBean.code)) {
                        // Only this branch posts the invalid-token event. A String body with the
                        // same code logs out without posting it.
                        EventBus.getDefault().post("refresh_member_token_invalid");
                        logout();
                    }

                }
                // The callback still runs after a logout, with the original response.
                callback.onSucceed(what, response);
            } else {
                ToastUtil.showLongToast(activity, R.string.error_please_check_network);
                callback.onFailed(what, response);
            }
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // 显示错误消息。
        Exception exception = response.getException();
        // All the listed network faults and any unlisted exception give the same toast. Cache
        // misses and interrupted I/O show nothing.
        if (exception instanceof NetworkError) {// 网络不好
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        } else if (exception instanceof TimeoutError) {// 请求超时
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        } else if (exception instanceof URLError) {// URL是错的
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        } else if (exception instanceof ConnectException) {
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        } else if (exception instanceof NotFoundCacheError) {
            // 不提示
        } else if (exception instanceof InterruptedIOException) {
            // 不提示
        } else {
            ToastUtil.showLongToast(activity, R.string.error_please_check_network);
        }
        Logger.e("错误：" + exception.getMessage());
        // The callback gets the failure whether or not a toast was shown.
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    /**
     * Removes push tags, clears stored prefs, stops push, then opens LoginActivity.
     */
    private void logout() {

        // This reads member_id before the clear on the line below.
        PushManager.delTags(MyApplication.appContext, MetaDataUtil.splitComma(MyApplication.prefs.getString("member_id", "")+"-"+ AppInfo.getDeviceId()));
        MyApplication.prefs.clear();
        PushManager.stopWork(MyApplication.appContext);
        // With no activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start
        // LoginActivity.
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            MyApplication.appContext.startActivity(new Intent(MyApplication.appContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
