/*
 * Holds life orders with their payment details: data lists LifeOrder records. Each record has a
 * number, id, times, state, member id, total money, payment name and type code, an integral total
 * and a group of LifeUserOrderBean line items. Line items are marked Serializable and carry
 * package, price and state fields.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class LifePrepareUseBean extends BaseBean{

    public List<LifeOrder> data;


    public class LifeUserOrderBean implements Serializable{

        /**
         * Line items are identified by detailsId here, not by an id field as in the other order
         * beans.
         */
        public int detailsId;
        public String lifePackage;
        public String orderNo;
        public String lifeNormsId;
        public int supplierId;
        public String supplierName;
        public String normsTitle;
        public String normsName;
        public String normsSubtitle;
        public String normsIntroduce;
        public int lifePackageNum;
        /**
         * The total money, new price and package count are stored separately; nothing derives one
         * from the others.
         */
        public double lifeTotalMoney;
        public double newPrice;
        public String normsState;
        public String normsTime;
        public String normsPicture;

    }

    public class LifeOrder{
        public String orderNo;
        public int id;
        public String orderCreateTime;
        public int orderStateCode;
        public String orderStateName;
        public String orderStateTime;
        public String memberId;
        public double allOrderMoney;
        public List<LifeUserOrderBean> group;
        /**
         * The payment type is held twice, once as display text and once as a numeric code.
         */
        public String paymentName;
        public int paymentTypeCode;
        public int allOrderIntegral;
    }
}
