/*
 * Models a recommendation reply: the BaseBean subclass keeps a list of SaleRecommended entries in
 * data. Each entry holds title, picture, two identifier strings, name, a fromType string and four
 * double price values. Every accessor stores or returns a value unchanged, and no price is derived
 * from another.
 */
package com.zenriren.provincefubao.module.sale.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 相关推荐
 */

public class WSaleRecommended extends BaseBean{

    /**
     * Non-static inner class, so Java code can create one only with an enclosing WSaleRecommended
     * instance.
     */
    public class SaleRecommended{

        private String goodsTitle;
        private String mainPicture;
        /**
         * id and goodsNo are separate Strings; no method links or checks them.
         */
        private String id;
        private String goodsNo;
        /**
         * These prices are doubles, whereas GoodsNormsBean keeps salePrice, oldPrice and
         * priceDifferences as float, so copying a value into that class narrows it and can lose
         * precision.
         */
        private double salePrice;
        private double oldPrice;
        private double newPrice;
        private String fromType;
        /**
         * Stored as given: no method computes it from salePrice, oldPrice or newPrice.
         */
        private double priceDifferences;
        private String goodsName;

        public String getFromType() {
            return fromType;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public double getPriceDifferences() {
            return priceDifferences;
        }

        public void setPriceDifferences(double priceDifferences) {
            this.priceDifferences = priceDifferences;
        }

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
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

        public double getNewPrice() {
            return newPrice;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }

    /**
     * Null until setData is called, and an empty list stays empty; getData returns this same list
     * reference, so changes made by callers show up here.
     */
    private ArrayList<SaleRecommended> data;

    public ArrayList<SaleRecommended> getData() {
        return data;
    }

    public void setData(ArrayList<SaleRecommended> data) {
        this.data = data;
    }
}
