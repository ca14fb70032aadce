/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments): only its name, which OnekeyShare takes.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
