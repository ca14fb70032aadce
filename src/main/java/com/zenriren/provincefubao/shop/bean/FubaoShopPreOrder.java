package com.zenriren.provincefubao.shop.bean;

/**
 * 福宝购物车下单的一项，由 Gson 转成 JSON 数组放进 "maps" 参数。
 */
public class FubaoShopPreOrder {

    private String memberId;
    private String carId;
    private String count;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
