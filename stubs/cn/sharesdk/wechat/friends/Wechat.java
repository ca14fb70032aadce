/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): only its name, which OnekeyShare takes.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
