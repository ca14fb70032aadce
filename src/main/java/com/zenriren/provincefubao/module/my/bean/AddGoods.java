package com.zenriren.provincefubao.module.my.bean;

/**
 * 点餐下单的一件商品，由 Gson 转成 JSON 数组发送。
 */
public class AddGoods {

    private String id;
    private String goodsNo;
    private String goodsCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }
}
