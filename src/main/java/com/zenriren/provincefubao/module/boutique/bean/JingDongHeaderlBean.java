/*
 * Holds a goods header as public fields: prices, discount, sale, fee and score as Strings, a
 * coupon list typed with JingDongDeatilBean.Coupon, and two commission doubles.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import java.util.List;

public class JingDongHeaderlBean {
    public int type; //0 ==单个阿里   1 == 单个京东
    public String title;
    public String goodsName;
    public String oldPrice;
    public String newPrice;
    public String discount;
    public String sale;
    public String fee;
    public String score;
    public String businessName;
    public String address;
    public List<JingDongDeatilBean.Coupon> couponList; //优惠券
    public String fromType; //来源
    public String goodsDes;//商品的详情

    public double commission;//收益
    public double commissionShare;//分享收益

}
