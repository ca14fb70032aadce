/*
 * Holds a response whose only own field, data, is a single public String.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class GroupConfirmOrderBean extends BaseBean {
    public String data;
}
