/*
 * Extends BaseBean with a public data list of Data records, each combining int counters and flags,
 * descriptive and image strings, and float prices.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class FubaoGoodslist extends BaseBean {
    public ArrayList<Data> data;

    /**
     * This is a non-static inner class, so each Data instance needs an enclosing FubaoGoodslist;
     * it cannot be created from a static context without one.
     */
    public class Data {
        public int     supplierId;
        public int     isDelete;
        public int     goodsStatus;
        public int     goodsSaledCount;
        public int     initialSalesNumber;
        public int     goodsCount;
        public int     sort;
        public int     goodsTypeb;
        public int     shenHeType;
        public String  goodsName;
        public String  mainPicture;
        public String  goodsSubtitle;
        public String  goodsTitle;
        public String  detailsUrl;
        public String  goodsImg;
        public String  shenHeId;
        public String  goodsNo;

        /**
         * These four prices are float, so a value such as 0.1 is held only approximately; compare
         * them with a tolerance and round before display.
         */
        public float   oldPrice;
        public float   newPrice;
        public float   yunFei;
        public float   moneyPrice;
    }

}
