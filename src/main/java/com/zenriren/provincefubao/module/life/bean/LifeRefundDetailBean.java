/*
 * Holds one refund: data wraps a RefundDetail record and afterSalesFlow, a list of steps. Each
 * step has a state name, time and code. Every type here is a public-field holder with no logic.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class LifeRefundDetailBean extends BaseBean {

    public Data data;

    public class Data {

        /**
         * The single refund record, with order, supplier, package, account, amount, count, cause
         * and time fields.
         */
        public RefundDetail afterSalesDetail;
        /**
         * The steps are kept in list order as given; nothing here sorts them by time.
         */
        public List<LifeOrderBean> afterSalesFlow;
    }



    public class RefundDetail {

            public String orderNo;
            public String lifeNormsId;
            public int supplierId;
            public String supplierName;
            public String normsTitle;
            public double newPrice;
            public String normsName;
            public String normsSubtitle;
            public String normsIntroduce;
            public String normsMainPicture;
            public String refundAccount;
            public String serveId;
            public double refundMoney;
            public int salesNum;
            public String srvicesCause;
            public String serviceTime;

        }

    /**
     * A refund step type that shares the name LifeOrderBean with other beans but holds only state
     * name, time and code.
     */
    public class LifeOrderBean {

        public String serviceStateName;
        public String serviceStateTime;
        public int serviceStateCode;

    }

}
