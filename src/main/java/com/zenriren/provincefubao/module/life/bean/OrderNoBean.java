/*
 * Holds a response whose data is a single String, read directly by callers.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class OrderNoBean extends BaseBean {
    public String data;
}
