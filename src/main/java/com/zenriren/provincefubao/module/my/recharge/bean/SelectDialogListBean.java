/*
 * One payment-option row in the recharge dialog: an icon resource id and its label.
 */
package com.zenriren.provincefubao.module.my.recharge.bean;

public class SelectDialogListBean {
    public int mIcon;
    public String mText;
}
