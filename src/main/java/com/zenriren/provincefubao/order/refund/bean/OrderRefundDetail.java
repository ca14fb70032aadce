/*
 * Detail of one after-sale service: data pairs a flow of state steps with a single record of
 * goods, order, supplier and refund fields.
 */
package com.zenriren.provincefubao.order.refund.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class OrderRefundDetail extends BaseBean{

    public OrderRefundDetailData data;

    public class OrderRefundDetailData {
        /**
         * Each step holds a state code, name and time as strings.
         */
        public List<OrderRefundDetailStateBean> afterSalesFlow;
        public OrderRefundDetailBean afterSalesDetail;
    }

    public class OrderRefundDetailStateBean {
        public String serviceStateCode;
        public String serviceStateName;
        public String serviceStateTime;
    }

    public class OrderRefundDetailBean {
        public String srvicesCause;
        public String serviceTime;
        public String supplierId;
        public String goodsId;
        public String orderNo;
        public String refundAccount;
        public String mainPicture;
        public String serviceType;
        public String serveId;
        public String goodsName;
        public String serviceContent;
        public String salesNum;
        public String refundMoney;
        public String brandName;
        /**
         * Only newPrice is numeric; the money and count fields are strings.
         */
        public double newPrice;
        public String supplierName;
        public String normsContent;
    }
}
