/*
 * Response shape for refund records: data lists entries, each with goods, quantity, amount and
 * service state fields.
 */
package com.zenriren.provincefubao.order.refund.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class OrderRefund extends BaseBean{

    public List<OrderRefundBean> data;

    public class OrderRefundBean {
        public int paymentTypeCode;
        public String goodsId;
        public String serviceSataeCode;
        public String salesNum;
        public String serviceTime;
        public String mainPicture;
        public String serveId;
        public String goodsName;
        public String refundMoney;
        /**
         * newPrice is numeric, while refundMoney and salesNum are strings.
         */
        public double newPrice;
        public String normsContent;
        public String serviceStateName;
    }
}
