/*
 * Holds refund records: data lists LifeOrderBean entries. Each entry has package fields, a new
 * price and a refund amount, a sales count, a service time, a service state name and code, and
 * member and service ids.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class LifeRefundBean extends BaseBean {

    public List<LifeOrderBean> data;


    public class LifeOrderBean {

        public String lifeNormsId;
        public String normsTitle;
        public double newPrice;
        public String normsName;
        public String normsIntroduce;
        public String normsMainPicture;
        public String serviceStateName;
        public String serveId;
        public String memberId;
        /**
         * The refund amount is a double and can differ from the new price times the sales count;
         * nothing here ties them together.
         */
        public double refundMoney;
        public int salesNum;
        public String serviceTime;
        public int serviceSataeCode;
        public int id;

    }


}
