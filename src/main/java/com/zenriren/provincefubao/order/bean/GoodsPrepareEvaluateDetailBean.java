/*
 * Models a response whose data is a flat list of GoodsOrder rows, with no header object and no
 * nesting. Each row carries goods, supplier, freight, buyer, address, invoice and courier fields
 * together. Values that belong to the whole order, such as orderCreateTime or totalFreight, are
 * therefore repeated on every row of that order.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GoodsPrepareEvaluateDetailBean extends BaseBean {

    public List<GoodsOrder> data;

    public class GoodsOrder implements Serializable{
        public String goodsId;
        public String orderNo;
        public String goodsTitle;
        public String mainPicture;
        public String material;
        public int detailsId;
        public int num;
        public int supplierId;
        public double price;
        public int integralOrder;

        public int allOrderIntegral;
        public int normsGroup;
        public int normsNum;
        public String goodsSubtitle;
        public String normsContent;
        public String supplierName;
        public String goodsName;
        public String orderCreateTime;
        /**
         * Both an order-wide totalFreight and a per-row freight are present, each as a double.
         */
        public double totalFreight;
        public double freight;
        public String realName;
        public String zipCode;
        public String areaCode;
        public String areaName;
        public String address;
        public int invoiceType;
        public int invoiceContent;
        public int invoiceTitle;
        public int isneedInvoice;
        public String courierNo;
        public String courierId;

        public String paymentName;
        public String mobile;
        public String tel;
        public String normsRemark;
        public int defaultNorms;
    }
}
