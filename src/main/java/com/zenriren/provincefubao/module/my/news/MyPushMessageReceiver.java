/*
 * Receives the push service's callbacks for binding, pass-through messages, notification arrival
 * and clicks, tag operations and unbinding. A successful bind posts the channel id, device id and
 * stored member id to the server as a JSON body, with the stored token in a header. An arriving
 * notification sets a stored new-message flag, and a click opens MessageCenterActivity in a new
 * task. The tag and unbind callbacks only log. updateContent appends a timestamped line to
 * MetaDataUtil.emptyValue and opens the message center.
 */
package com.zenriren.provincefubao.module.my.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.LogUtil;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息接收器。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 绑定请求的结果回调，绑定成功时上传 channel id。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
					   String userId, String channelId, String requestId) {
		// Every bind result is logged, whether it succeeded or not.
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			// 绑定成功
			Log.d(TAG, "绑定成功");
			// Only errorCode 0 uploads the channel id; a failed bind sends nothing.
			addUserPushMsg(channelId);
		}
	}

	/**
	 * 上传消息
	 */
	private void addUserPushMsg(String channelId) {

		StringRequest stringRequest = new StringRequest("https://api.example/mall-app/app/v1/user/add/pushmsg", RequestMethod.POST);
		Map<String, String> map = new HashMap<>();
		// The stored member id fills both memberId and groupid, and falls back to an empty string
		// when none is stored.
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		map.put("equipId", AppInfo.getDeviceId());
		map.put("channelId", channelId);
		map.put("appType", "1");
		map.put("groupid", MyApplication.prefs.getString("member_id", ""));
		map.put("equipType", "3");
		map.put("depolyStatus", "1");
		// The map is serialized with Gson and sent as a JSON request body, not as form fields.
		stringRequest.setDefineRequestBodyForJson(new Gson().toJson(map));

		// The Authorization header carries the stored member token, with the member id repeated in
		// its own header.
		stringRequest.addHeader("Authorization", MyApplication.prefs.getString("member_token", ""));
		stringRequest.addHeader("memberId", MyApplication.prefs.getString("member_id", ""));
		stringRequest.addHeader("memberImei", "android");

		// A new request queue is created on each call just to send this one request.
		RequestQueue mRequestQueue = NoHttp.newRequestQueue(5);

		final int ADD_PUSH_MSG = 1060;
		// The upload runs asynchronously, so onBind returns before any response arrives.
		mRequestQueue.add(ADD_PUSH_MSG, stringRequest, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				// Handles only the response whose what matches this request's code.
				if (ADD_PUSH_MSG == what) {
					String result = response.get();
					try {
						// A body that is not JSON, or has no code field, throws JSONException and
						// is only printed.
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						if ("000000".equals(code)) {
							// Only the success code is logged; any other code is ignored.
							LogUtil.log("BaseActivity", "成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
						  String customContentString) {
		String messageString = "透传消息 onMessage=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 读取自定义内容中的 mykey
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// isNull is true for both a missing key and an explicit JSON null, so getString
				// runs only when mykey holds a value.
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				// Malformed custom content is caught here and only printed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
									  String description, String customContentString) {
		String notifyString = "通知点击 onNotificationClicked title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), MessageCenterActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
									  String description, String customContentString) {
		String notifyString = "通知到达 onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		// Only sets the stored flag; nothing is opened when a notification arrives.
		MyApplication.prefs.putBoolean("has_new_message_nptify", true);
	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
						  List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " successTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		// Tag results are only logged, with no retry or stored state.
		Log.d(TAG, responseString);

	}

	/**
	 * delTags() 的回调函数。
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
						  List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " successTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

	}

	/**
	 * listTags() 的回调函数。
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
						   String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

	}

	/**
	 * 解绑结果的回调函数。
	 *
	 * @param errorCode
	 *            0 表示解绑成功
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Unbinding changes no stored state; the result is only logged.
		if (errorCode == 0) {
			// 解绑定成功
			Log.d(TAG, "解绑成功");
		}
	}

	/**
	 * 更新内容.
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            当前内容
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		// Starts from the text already in MetaDataUtil.emptyValue, and adds a newline unless that
		// text is empty.
		String logText = "" + MetaDataUtil.emptyValue;
		if (!logText.equals("")) {
			logText += "\n";
		}
		// For example, with existing text "a" and content "b" at 10:05:03, the new value is
		// "a\n10-05-03: b".
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date());
		logText += ": ";
		logText += content;
		// The joined text is stored back, so each call adds one line.
		MetaDataUtil.emptyValue = logText;

		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), MessageCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Started from the application context, so NEW_TASK is needed as in onNotificationClicked.
		context.getApplicationContext().startActivity(intent);
	}
}
