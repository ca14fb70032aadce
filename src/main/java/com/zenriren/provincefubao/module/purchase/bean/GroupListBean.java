/*
 * Holds a response whose data is a list of DataEntity rows, each a flat record of supplier, price,
 * count, text, picture and time fields. GroupListBean only wraps the list. DataEntity has a plain
 * getter and setter for each field and no logic, so every value is exactly what was last set or
 * parsed.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GroupListBean extends BaseBean {

    /**
     * Null until set or parsed, and it may also be an empty list, so callers should check both
     * before indexing.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Not Serializable, unlike GroupOrderBean.DataEntity, so a row cannot be passed as a
     * Serializable Intent extra as it stands.
     */
    public static class DataEntity {

        /**
         * If this class is read with Gson, as the order fragment does with its bean, each field
         * binds to the JSON key of the same name, so renaming a field drops its value. A missing
         * numeric key leaves 0 and a missing string key leaves null.
         */
        private int supplierId;
        private String normsRemark;
        /**
         * oldPrice is an int while newPrice is a double, so only newPrice can hold a fractional
         * amount such as 19.9; oldPrice holds whole units only.
         */
        private int oldPrice;
        private String normsName;
        private String normsIntroduce;
        private String normsTime;
        /**
         * A plain int; nothing in this class orders rows by it, so any ordering is up to the code
         * that reads the list.
         */
        private int sort;
        private int normsSaledCount;
        private double newPrice;
        private String isDisplay;
        /**
         * A long, so it can hold values beyond int range, such as millisecond timestamps; this
         * class does not fix the unit.
         */
        private long createDateTime;
        private String dis;
        private int normsCount;
        /**
         * A float keeps about seven significant digits, so 4.5 is stored exactly while 4.1 is
         * stored approximately.
         */
        private float score;
        private String normsTitle;
        private String normsState;
        private String normsSubtitle;
        private int commentId;
        private String id;
        private int normsCanSaleCount;
        private String countyName;
        private String normsPicture;
        private String supplierName;

        /**
         * Starts at 0 and is never checked or bounded here, so a negative count is kept as set.
         */
        private int goodsNum;

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        /**
         * Setters store the argument unchanged, with no null, range or trimming checks, so any
         * validation belongs to the caller.
         */
        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setNormsPicture(String normsPicture) {
            this.normsPicture = normsPicture;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public void setNormsRemark(String normsRemark) {
            this.normsRemark = normsRemark;
        }

        public void setOldPrice(int oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setNormsName(String normsName) {
            this.normsName = normsName;
        }

        public void setNormsIntroduce(String normsIntroduce) {
            this.normsIntroduce = normsIntroduce;
        }

        public void setNormsTime(String normsTime) {
            this.normsTime = normsTime;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setNormsSaledCount(int normsSaledCount) {
            this.normsSaledCount = normsSaledCount;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }

        public void setIsDisplay(String isDisplay) {
            this.isDisplay = isDisplay;
        }

        public void setCreateDateTime(long createDateTime) {
            this.createDateTime = createDateTime;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public void setNormsCount(int normsCount) {
            this.normsCount = normsCount;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setNormsTitle(String normsTitle) {
            this.normsTitle = normsTitle;
        }

        public void setNormsState(String normsState) {
            this.normsState = normsState;
        }

        public void setNormsSubtitle(String normsSubtitle) {
            this.normsSubtitle = normsSubtitle;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNormsCanSaleCount(int normsCanSaleCount) {
            this.normsCanSaleCount = normsCanSaleCount;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        /**
         * Getters return the stored value directly; a String getter returns null when that field
         * was never set.
         */
        public String getSupplierName() {
            return supplierName;
        }

        public String getNormsPicture() {
            return normsPicture;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getNormsRemark() {
            return normsRemark;
        }

        public int getOldPrice() {
            return oldPrice;
        }

        public String getNormsName() {
            return normsName;
        }

        public String getNormsIntroduce() {
            return normsIntroduce;
        }

        public String getNormsTime() {
            return normsTime;
        }

        public int getSort() {
            return sort;
        }

        public int getNormsSaledCount() {
            return normsSaledCount;
        }

        public double getNewPrice() {
            return newPrice;
        }

        public String getIsDisplay() {
            return isDisplay;
        }

        public long getCreateDateTime() {
            return createDateTime;
        }

        public String getDis() {
            return dis;
        }

        public int getNormsCount() {
            return normsCount;
        }

        public float getScore() {
            return score;
        }

        public String getNormsTitle() {
            return normsTitle;
        }

        public String getNormsState() {
            return normsState;
        }

        public String getNormsSubtitle() {
            return normsSubtitle;
        }

        public int getCommentId() {
            return commentId;
        }

        public String getId() {
            return id;
        }

        public int getNormsCanSaleCount() {
            return normsCanSaleCount;
        }

        public String getCountyName() {
            return countyName;
        }
    }
}
