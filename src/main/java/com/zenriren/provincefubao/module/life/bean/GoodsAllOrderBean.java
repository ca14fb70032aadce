/*
 * Holds goods orders: data lists GoodsOrder records. Each order's group lists its GoodsOrderBean
 * line items with name, ids, price, count, integral values, comment flag and status. Line items
 * are marked Serializable, while GoodsOrder is not.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GoodsAllOrderBean extends BaseBean{


    public List<GoodsOrder> data;

    /**
     * Each line item repeats its own orderNo and status next to those of its order.
     */
    public class GoodsOrderBean implements Serializable{
        public String goodsName;
        public String goodsId;
        public String orderNo;
        public double price;
        public String goodspackage;
        public String pictureIcon;
        public int integralOrder;
        public int num;
        public int allOrderIntegral;
        public int id;
        public int status;
        public int iscomment;
        public String goodsTitle;
        public int integral;
        public String supplierName;
        public String normsContent;
    }

    public class GoodsOrder{
        /**
         * The order total is its own double; nothing here checks that it equals the sum of price
         * times num over the group.
         */
        public double allOrderMoney;
        public String orderCreateTime;
        public String orderNo;
        public List<GoodsOrderBean> group;
        public int status;
        public int orderStateCode;
        public String memberId;
        public int allOrderIntegral;
        public int paymentTypeCode;
        /**
         * Freight is an int, while the money fields are doubles.
         */
        public int totalFreight;
        public int integralOrder;
    }
}
