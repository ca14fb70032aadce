package com.zenriren.provincefubao.module.my.bean;

/**
 * 购物车里改过数量的商品，由 Gson 转成 JSON 数组发送。
 */
public class UpdataGoods {

    private String goodsNo;
    private String goodsCount;

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }
}
