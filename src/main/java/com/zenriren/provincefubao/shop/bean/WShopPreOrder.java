package com.zenriren.provincefubao.shop.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 下单结果：data 是订单号。error_code/error_message 是另一种出错回答的字段。
 */
public class WShopPreOrder extends BaseBean {

    private String data;
    private String error_code;
    private String error_message;

    public String getData() {
        return data;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
