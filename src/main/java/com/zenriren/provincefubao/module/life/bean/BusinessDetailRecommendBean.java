/*
 * Holds recommended goods: data lists DataEntity records. Each record describes one goods item
 * with cart and stock counts, old and new prices, names, image paths, supplier and type ids, a
 * sort value and a status. Unlike most sibling beans it keeps every field private behind a getter
 * and setter pair. DataEntity is a static nested class, so its instances need no outer bean, and
 * BusinessListDetailBean.BusinessData reuses it for its meal list.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class BusinessDetailRecommendBean extends BaseBean{

    /**
     * Null until setData is called or the object is filled by other code.
     */
    private List<DataEntity> data;

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * bean.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Stores the given reference as is; passing null clears the data.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Each accessor pair only reads or assigns its field. No range or null checks are made, so
     * negative counts or prices pass through unchanged.
     */
    public static class DataEntity {

        /**
         * Until set, the int fields are 0, the doubles are 0.0 and the strings are null.
         */
        private int ShoppCarCount;
        private int goodsCarCount;
        private String goodsNo;
        private String goodsImg;
        private String supplierName;
        /**
         * Prices are binary doubles, so sums can drift; for example 0.1 plus 0.2 gives
         * 0.30000000000000004.
         */
        private double oldPrice;
        private String goodsTypeName;
        private String supplierNo;
        private String mainPicture;
        private int sort;
        private double newPrice;
        private int goodsType;
        /**
         * The creation time is kept as a string and never parsed, so whatever format it arrives in
         * reaches callers unchanged.
         */
        private String createDateTime;
        private String goodsSubtitle;
        private int goodsCount;
        /**
         * The stock count and the sold count are separate ints; nothing here keeps the sold count
         * at or below the stock count.
         */
        private int goodsSaledCount;
        private String goodsTitle;
        private int typeId;
        private String goodsName;
        private int status;

        public int getShoppCarCount() {
            return ShoppCarCount;
        }

        /**
         * The parameter shadows the field, so this. is needed to assign the field rather than the
         * parameter; every setter below follows the same pattern.
         */
        public void setShoppCarCount(int ShoppCarCount) {
            this.ShoppCarCount = ShoppCarCount;
        }

        public int getGoodsCarCount() {
            return goodsCarCount;
        }

        public void setGoodsCarCount(int goodsCarCount) {
            this.goodsCarCount = goodsCarCount;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        public void setGoodsTypeName(String goodsTypeName) {
            this.goodsTypeName = goodsTypeName;
        }

        public String getSupplierNo() {
            return supplierNo;
        }

        public void setSupplierNo(String supplierNo) {
            this.supplierNo = supplierNo;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public double getNewPrice() {
            return newPrice;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getCreateDateTime() {
            return createDateTime;
        }

        public void setCreateDateTime(String createDateTime) {
            this.createDateTime = createDateTime;
        }

        public String getGoodsSubtitle() {
            return goodsSubtitle;
        }

        public void setGoodsSubtitle(String goodsSubtitle) {
            this.goodsSubtitle = goodsSubtitle;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getGoodsSaledCount() {
            return goodsSaledCount;
        }

        public void setGoodsSaledCount(int goodsSaledCount) {
            this.goodsSaledCount = goodsSaledCount;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
