/*
 * Holds a single String in data, with no parsing or checks.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class TaobaoShareBean extends BaseBean {

    public String data;


}
