/*
 * Holds one meal goods detail response: data is a flat set of public name, price, stock, sold and
 * cart-count fields with no logic.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class MealGoodsDetailBean extends BaseBean {

    public MealGoodBean data;

    public class MealGoodBean {

        public int goodsSaledCount;
        public double newPrice;
        public String supplierName;
        public String goodsName;
        public double oldPrice;
        public String goodsNo;
        /**
         * The capitalised field name is kept as is, and the field is separate from goodsCarCount
         * below.
         */
        public int ShoppCarCount;
        public int goodsCount;
        public String goodsImg;
        public String imgurl;
        public int goodsCarCount;

    }

}
