/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq): only its name, which OnekeyShare takes.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
