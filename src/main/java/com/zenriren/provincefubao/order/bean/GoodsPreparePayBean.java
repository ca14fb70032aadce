/*
 * Models a list response of orders, where each LifeOrder nests its goods rows in group. Unlike the
 * sibling order beans, neither inner class implements Serializable. The order state is a single
 * int status rather than a code and name pair.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GoodsPreparePayBean extends BaseBean {

    public List<LifeOrder> data;

    public class GoodsOrderBean {
        public String goodId;
        public String goodspackage;
        public String goodsName;
        public String normsContent;
        public int totalNum;
        public double normsPrice;
        /**
         * integralTotal is a long, while totalNum and num are int.
         */
        public long integralTotal;
        public String normsRemark;
        public int num;
        public double price;
        public double freight;
        public String mainPicture;
        public String goodsTitle;
        public int status;
        public String supplierName;
        public double totalMoney;
        public int id;
    }

    public class LifeOrder {
        public String memberId;
        public String orderNo;
        public String realName;
        public String mobile;
        public String areaName;
        public String address;
        public int status;
        public String orderCreateTime;
        public double totalFreight;
        public String paymentName;
        public int allOrderIntegral;
        public int integralOrder;
        public int isneedInvoice;
        public int invoiceType;
        public int invoiceContent;
        public int invoiceTitle;
        public double allOrderMoney;
        public int id;
        /**
         * The element type is written fully qualified, but it is the same GoodsOrderBean declared
         * above.
         */
        public List<GoodsPreparePayBean.GoodsOrderBean> group;
    }
}
