/*
 * Wraps a list of recommendation entries. Each entry is a flat record that is stored and returned
 * through setters and getters, with no logic. DataEntity does not implement Serializable, so
 * entries cannot go through Java serialization on their own.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 拼团推荐
 */

public class GroupRecommendBean extends BaseBean {

    /**
     * Stays null until setData runs. The list is kept by reference, so the caller's list and this
     * bean share the same entries.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A field that was never set reads as 0 for int and double, and as null for Strings.
     */
    public static class DataEntity {

        private int commentId;
        private String normsMainPicture;
        private String id;
        /**
         * sort is only stored. Nothing here orders the list by it, so the list keeps the order it
         * was given in.
         */
        private int sort;
        /**
         * newPrice and oldPrice are independent doubles, and no difference or discount is computed
         * here.
         */
        private double newPrice;
        /**
         * isDisplay is a String, not a boolean, so checks must compare text. Null means it was
         * never set.
         */
        private String isDisplay;
        private String normsPicture;
        private int supplierId;
        private double oldPrice;
        private String normsName;

        public void setNormsPicture(String normsPicture) {
            this.normsPicture = normsPicture;
        }

        public String getNormsPicture() {
            return normsPicture;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setNormsName(String normsName) {
            this.normsName = normsName;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setNormsMainPicture(String normsMainPicture) {
            this.normsMainPicture = normsMainPicture;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }

        public void setIsDisplay(String isDisplay) {
            this.isDisplay = isDisplay;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public String getNormsName() {
            return normsName;
        }

        public int getCommentId() {
            return commentId;
        }

        public String getNormsMainPicture() {
            return normsMainPicture;
        }

        public String getId() {
            return id;
        }

        public int getSort() {
            return sort;
        }

        public double getNewPrice() {
            return newPrice;
        }

        public String getIsDisplay() {
            return isDisplay;
        }
    }
}
