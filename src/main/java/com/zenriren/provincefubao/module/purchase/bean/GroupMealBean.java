/*
 * Models a response in which data is an object wrapping a list of ListEntity rows, so reading a
 * row takes getData(), then getList(), then an index. Each ListEntity is a flat holder of
 * supplier, price, count, text and picture fields, with one plain getter and setter per field. No
 * class here computes or checks anything.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 获取团购套餐的bean
 */
public class GroupMealBean extends BaseBean {

    /**
     * Either level can be null: data when the object is absent, and list inside it, so callers
     * should check getData() and then getList() before use.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * May also be an empty list, which callers should treat like having no rows.
         */
        private List<ListEntity> list;

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Unlike GroupListBean.DataEntity, oldPrice here is a double, and this row has mainPicture
         * next to normsPicture but lacks supplierName, countyName, score, sort, createDateTime,
         * dis and goodsNum.
         */
        public static class ListEntity {

            private int supplierId;
            private String normsRemark;
            /**
             * Both prices are doubles, which store values like 0.1 only approximately, so display
             * them through a fixed pattern such as DecimalFormat "0.00", as the order fragment
             * does with its price.
             */
            private double oldPrice;
            private String normsName;
            private String normsIntroduce;
            private String normsTime;
            /**
             * mainPicture and normsPicture are separate strings; setting one never fills the
             * other.
             */
            private String mainPicture;
            private int normsSaledCount;
            private double newPrice;
            private String isDisplay;
            /**
             * normsCount, normsSaledCount and normsCanSaleCount are independent ints; none of them
             * is derived from the others here.
             */
            private int normsCount;
            private String normsTitle;
            private String normsState;
            private String normsSubtitle;
            private int commentId;
            /**
             * id is a String while supplierId and commentId are ints, so compare ids with equals
             * rather than ==.
             */
            private String id;
            private int normsCanSaleCount;
            private String normsPicture;

            /**
             * Setters store values as given with no checks, and the getters below return them
             * unchanged.
             */
            public void setNormsPicture(String normsPicture) {
                this.normsPicture = normsPicture;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setNormsRemark(String normsRemark) {
                this.normsRemark = normsRemark;
            }

            public void setOldPrice(double oldPrice) {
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

            public void setMainPicture(String mainPicture) {
                this.mainPicture = mainPicture;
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

            public void setNormsCount(int normsCount) {
                this.normsCount = normsCount;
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

            public String getNormsPicture() {
                return normsPicture;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getNormsRemark() {
                return normsRemark;
            }

            public double getOldPrice() {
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

            public String getMainPicture() {
                return mainPicture;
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

            public int getNormsCount() {
                return normsCount;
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
        }
    }
}
