package com.zenriren.provincefubao.module.sale.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 购物车商品件数
 */
public class WShopPingNum extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }
}
