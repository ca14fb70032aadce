/*
 * Plain stand-in for Baidu push's PushMessageReceiver (com.baidu.android.pushservice); the real
 * one gets the push service's broadcasts. onReceive hands the intent's extras to one callback:
 *   "method": onBind | onUnbind | onMessage | onNotificationArrived | onNotificationClicked |
 *             onSetTags | onDelTags | onListTags
 *   int "errorCode"; Strings "appid", "userId", "channelId", "requestId", "message",
 *   "customContentString", "title", "description"; String lists "successTags", "failTags", "tags".
 * Missing extras arrive as 0 / null.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("errorCode", 0);
        String requestId = intent.getStringExtra("requestId");
        String custom = intent.getStringExtra("customContentString");
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        List<String> successTags = intent.getStringArrayListExtra("successTags");
        List<String> failTags = intent.getStringArrayListExtra("failTags");
        if ("onBind".equals(method)) {
            onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
                    intent.getStringExtra("channelId"), requestId);
        } else if ("onUnbind".equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if ("onMessage".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if ("onNotificationArrived".equals(method)) {
            onNotificationArrived(context, title, description, custom);
        } else if ("onNotificationClicked".equals(method)) {
            onNotificationClicked(context, title, description, custom);
        } else if ("onSetTags".equals(method)) {
            onSetTags(context, errorCode, successTags, failTags, requestId);
        } else if ("onDelTags".equals(method)) {
            onDelTags(context, errorCode, successTags, failTags, requestId);
        } else if ("onListTags".equals(method)) {
            onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
