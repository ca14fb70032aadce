/*
 * Holds a list of life orders: data lists LifeOrder records. Each record has an id, number,
 * creation and state times, state code and name, member id, total money, status and a group of
 * LifeOrderBean line items. Line items carry package text, unit and new prices, a package count, a
 * total and their own state fields.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class LifePreparePayBean extends BaseBean {


    public List<LifeOrder> data;

    /**
     * Unlike LifeAllOrderBean.LifeOrderBean, this line item type is not Serializable.
     */
    public class LifeOrderBean {

        public int id;
        public String orderNo;
        public String lifeNormsId;
        public int supplierId;
        public String supplierName;
        public String normsTitle;
        public String normsName;
        public String normsSubtitle;
        public String normsIntroduce;
        public String lifePackage;
        public String normsRemark;
        /**
         * The unit price, total money and new price are separate doubles; no total is computed
         * from price times lifePackageNum here.
         */
        public double lifePrice;
        public String normsState;
        public String normsTime;
        public int lifePackageNum;
        public double lifeTotalMoney;
        public double newPrice;
        public String normsPicture;
        /**
         * Line items keep their own state code, status and state name, separate from the order's,
         * so nothing here stops the two from differing.
         */
        public int orderStateCode;
        public int status;
        public String orderStateName;

    }

    public class LifeOrder{

        public int id;
        public String orderNo;
        public String orderCreateTime;
        public int orderStateCode;
        public String orderStateName;
        public String orderStateTime;
        public String memberId;
        public double allOrderMoney;
        public List<LifeOrderBean> group;
        public int status;

    }
}
