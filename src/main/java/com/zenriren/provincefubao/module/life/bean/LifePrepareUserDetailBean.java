/*
 * Holds detailed life orders: data lists LifeDetailOrder records. Each record has a number,
 * creation and state times, id, state code and name, member id, total money, payment name and type
 * code, an integral total and a group of LifeDetailOrderBean line items.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class LifePrepareUserDetailBean extends BaseBean{


    public List<LifeDetailOrder> data;

    /**
     * Line items carry a detailsId, a package count, a unit price, a total, package text and state
     * text; none of them is Serializable.
     */
    public class LifeDetailOrderBean{

        public int detailsId;
        public int lifePackageNum;
        public double lifePrice;
        public String supplierName;
        public String normsTitle;
        public String normsName;
        public String normsSubtitle;
        public String normsIntroduce;
        public String lifePackage;
        public String normsState;
        public double lifeTotalMoney;
        public String normsPicture;

    }

    public class LifeDetailOrder{

        public String orderNo;
        public String orderCreateTime;
        public int id;
        public int orderStateCode;
        public String orderStateName;
        public String orderStateTime;
        public String memberId;
        /**
         * The order total is a double stored as given; it is not summed from the line items.
         */
        public double allOrderMoney;
        public List<LifeDetailOrderBean> group;
        public String paymentName;
        public int paymentTypeCode;
        public int allOrderIntegral;
    }
}
