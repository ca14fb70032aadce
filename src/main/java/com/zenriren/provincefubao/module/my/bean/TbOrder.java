/*
 * Holds a list of order records, with prices as doubles, counts and codes as ints, and every time
 * value, including both orderTime and orderTimes, as text.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * @methodNote：订单的返回bean
 */

public class TbOrder extends BaseBean {
    public ArrayList<Order> data;


    public class Order {
        /**
         * The original price, current price, actual fee and order price are independent values;
         * nothing here derives one from another.
         */
        public double goodsOriginalPrice;
        public double goodsCurrentPrice;
        public double actualFee;
        public int goodsReturnNum;
        public int goodsNum;
        public String buyerId;
        public String orderStatusString;
        public String orderId;
        public double orderPrice;
        public String sellerId;
        public String parentId;
        public int orderValidCode;
        public int orderPlatformSource;
        public String goodsName;
        public int id;
        public String goodsId;
        public String finishTimes;
        public String account_time;
        public String payTimes;
        public String orderTime;
        public String orderTimes;
    }

}
