/*
 * Plain stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare); the real one shares through
 * another app or a web service. It holds what is set, and show() writes one log line (tag
 * "OnekeyShare") naming the platform, title and URL instead of sharing.
 * Left out: the share panel, callbacks (the app sets none), every setter the app does not call.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "share to " + platform + ": " + title + " " + url);
    }
}
