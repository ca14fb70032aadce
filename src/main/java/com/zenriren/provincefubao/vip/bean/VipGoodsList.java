package com.zenriren.provincefubao.vip.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 会员商品列表
 */
public class VipGoodsList extends BaseBean {

    public ArrayList<VipGoods> data;

    public static class VipGoods {
        public String id;
        public String goodsName;
        public String goodsTitle;
        public String mainPicture;
        public double salePrice;
        public double oldPrice;
        public double supCouponPrice;
        public String fromType;
    }
}
