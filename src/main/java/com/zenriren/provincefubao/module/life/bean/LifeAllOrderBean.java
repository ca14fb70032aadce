/*
 * Holds life-service orders: data lists LifeOrder records. Each record has an order number,
 * creation time, state code and name, member id, total money and a group of LifeOrderBean line
 * items.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class LifeAllOrderBean extends BaseBean{


    public List<LifeOrder> data;

    public class LifeOrderBean implements Serializable{

        /**
         * Both nested types start status at 1 instead of Java's default 0.
         */
        public int status = 1;
        public int id;
        public String orderNo;
        public String lifeNormsId;
        public int supplierId;
        public String supplierName;
        public String normsTitle;
        public String normsName;
        public String normsSubtitle;
        public String normsIntroduce;
        /**
         * The package count is an int and the price is a double; no total is derived from them
         * here.
         */
        public int lifePackageNum;
        public double newPrice;
        public String normsPicture;
    }

    public class LifeOrder {

        public int status = 1;
        public String orderNo;
        public String orderCreateTime;
        public int orderStateCode;
        public String orderStateName;
        public String memberId;
        public double allOrderMoney;
        public List<LifeOrderBean> group;
    }
}
