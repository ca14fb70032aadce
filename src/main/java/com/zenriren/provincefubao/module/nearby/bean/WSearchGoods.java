/*
 * Carries one page of goods search results: the counters total, pageNo and page, plus a rows list
 * of SearchGoods. The class only stores these values and never relates total or the page counters
 * to the size of rows. getRows returns the held list itself, so changes made through it alter this
 * object. Each SearchGoods is a non-static inner class, so creating one needs an enclosing
 * WSearchGoods instance.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WSearchGoods extends BaseBean {

    private int total;
    private int pageNo;
    private int page;

    //集合数据
    private ArrayList<SearchGoods> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList<SearchGoods> getRows() {
        return rows;
    }

    /**
     * Stores the given list by reference, so later edits to that list appear here.
     */
    public void setRows(ArrayList<SearchGoods> rows) {
        this.rows = rows;
    }


    /**
     * Fields start at null or zero. goodId and integral are strings, the counts and ids are ints,
     * and both prices are doubles.
     */
    public class SearchGoods {

        private String goodId;
        private String goodsTitle;
        private String mainPicture;
        private String goodsName;
        private String normsContent;
        /**
         * Held as a string rather than a number, so any arithmetic on it needs a parse first.
         */
        private String integral;
        //销售总数
        private int goodsSaledCount;
        private int goodsCount;
        private int normsId;
        private int supplierId;
        /**
         * salePrice and oldPrice are independent doubles; nothing here orders them or derives one
         * from the other.
         */
        private double salePrice;
        private double oldPrice;


        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getNormsContent() {
            return normsContent;
        }

        public void setNormsContent(String normsContent) {
            this.normsContent = normsContent;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getNormsId() {
            return normsId;
        }

        public void setNormsId(int normsId) {
            this.normsId = normsId;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public int getGoodsSaledCount() {
            return goodsSaledCount;
        }

        public void setGoodsSaledCount(int goodsSaledCount) {
            this.goodsSaledCount = goodsSaledCount;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }
    }
}
