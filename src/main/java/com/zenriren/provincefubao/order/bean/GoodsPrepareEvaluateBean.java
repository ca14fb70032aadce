/*
 * Models a list response in which each entry of data is an order header (LifeOrder) whose goods
 * rows sit in its group list. Both inner classes repeat the buyer, address and invoice fields, so
 * a goods row can be shown without reaching back to its header. Neither inner class is static, so
 * each instance belongs to an enclosing GoodsPrepareEvaluateBean instance.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GoodsPrepareEvaluateBean extends BaseBean{

    /**
     * Top-level order list; each LifeOrder carries its own goods rows in group.
     */
    public List<LifeOrder> data;
    public class GoodsOrderBean implements Serializable{
        public String realName;
        public String tel;
        public String zipCode;
        public String areaCode;
        public String areaName;
        public int invoiceType;
        public int invoiceContent;
        public int invoiceTitle;
        public int isneedInvoice;
        public String goodsId;
        public String orderNo;
        public String goodsTitle;
        public String mainPicture;
        public String material;
        public int detailsId;
        public int num;
        public double price;
        public int integralOrder;
        public String paymentName;
        public String normsRemark;
        public int defaultNorms;
        public String mobile;
        public int allOrderIntegral;
        /**
         * integralTotal is a long here, while allOrderIntegral and integralOrder beside it are
         * int.
         */
        public long integralTotal;
        public int normsGroup;
        public int normsNum;
        public String goodsSubtitle;
        public String normsContent;
        public String goodsName;

        public String address;
    }

    /**
     * Order header. allOrderMoney and totalFreight are doubles, as in the sibling beans.
     */
    public class LifeOrder implements Serializable{
        public String orderNo;
        public String realName;
        public String tel;
        public String mobile;
        public String zipCode;
        public String areaCode;
        public String areaName;
        public String address;
        /**
         * The state is held twice, as the number orderStateCode and as the text orderStateName.
         */
        public int orderStateCode;
        public String orderStateName;
        public String orderCreateTime;
        public String orderStateTime;
        public double totalFreight;
        public String paymentName;
        public int allOrderIntegral;
        public int integralOrder;
        public int paymentTypeCode;
        public int isneedInvoice;
        public int invoiceType;
        public int invoiceContent;
        public int invoiceTitle;
        public String courierNo;
        public String courierId;
        public double allOrderMoney;
        public String memberId;
        /**
         * Goods rows of this order, typed as the GoodsOrderBean declared in this same class.
         */
        public List<GoodsOrderBean> group;
    }
}
