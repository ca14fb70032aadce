/*
 * Models a list response of orders, where each LifeOrder nests its goods rows in group. The rows
 * carry goods, supplier, brand and refund fields, plus one mutable flag, isSelect. Both inner
 * classes implement Serializable and are non-static, so each instance belongs to an enclosing
 * GoodsPrepareSendBean.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GoodsPrepareSendBean extends BaseBean{

    public List<LifeOrder> data;

    public class GoodsOrderBean implements Serializable{
        public String goodsId;
        public String orderNo;
        public String goodsTitle;
        public String mainPicture;
        public int detailsId;
        public int num;
        public double price;
        public int integralOrder;
        public int allOrderIntegral;
        /**
         * integralTotal is an int here, whereas GoodsPrepareEvaluateBean declares it as long.
         */
        public int integralTotal;
        public String goodsSubtitle;
        public String normsContent;
        public String goodsName;
        public int serviceType;
        public String goodsIntroduce;
        public int supplierId;
        public String supplierName;
        public String brandName;
        public int totalNum;
        public double totalMoney;
        public int totalIntegral;
        public int integral;
        public int paymentTypeCode;
        public int isrefund;
        /**
         * Starts false on construction and is the only field in the row with an initializer.
         */
        public boolean isSelect=false;
    }

    public class LifeOrder implements Serializable{
        public int id;
        public String memberId;
        public String memberAddresssId;
        public String orderNo;
        public String realName;
        public String mobile;
        public String areaName;
        public String address;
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
        /**
         * The header holds both freight and totalFreight, each as a double.
         */
        public double freight;
        public double allOrderMoney;
        public String courierNo;
        public String courierId;
        public List<GoodsOrderBean> group;
    }
}
