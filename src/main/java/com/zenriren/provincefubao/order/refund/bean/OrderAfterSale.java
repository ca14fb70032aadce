/*
 * Holds the after-sale order list response: data lists orders, and each order carries a group list
 * of its goods lines.
 */
package com.zenriren.provincefubao.order.refund.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class OrderAfterSale extends BaseBean{

    public List<OrderAfterSaleBean> data;

    /**
     * Non-static inner class, so each instance belongs to an enclosing OrderAfterSale.
     */
    public class OrderAfterSaleBean {
        public int paymentTypeCode;
        public String orderCreateTime;
        public String orderNo;
        public String memberId;
        public String id;
        public List<OrderAfterSaleGoodBean> group;
    }

    public class OrderAfterSaleGoodBean {
        public String goodsId;
        public String totalMoney;
        public String num;
        /**
         * Price is a double, while totalMoney and num are kept as strings.
         */
        public double price;
        public String brandName;
        public String mainPicture;
        public String goodsName;
        public String normsContent;
        public String phone;
    }
}
