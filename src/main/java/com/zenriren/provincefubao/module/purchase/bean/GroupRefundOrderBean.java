/*
 * Wraps a list of refund records, with one flat DataEntity per entry. Each entry holds order,
 * item, member and supplier values, plus refund counts, state and time. Both classes only store
 * and return values, and nothing is computed, checked or reordered here. DataEntity does not
 * implement Serializable, unlike the nested classes of the pay order detail bean.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 拼友退款订单数据
 */

public class GroupRefundOrderBean extends BaseBean {

    /**
     * Stays null until setData runs. It is stored by reference, so later edits to the caller's
     * list are visible through getData.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A field left unset reads as 0 for numbers and null for Strings. A refundCount of 0 may
     * therefore mean either no refunds or no value provided.
     */
    public static class DataEntity {

        private double oneMoney;
        /**
         * refundState is an int code kept as given. This class has no text field for it, unlike
         * the orderStateName in GroupPayOrderDetailBean.
         */
        private int refundState;
        private String normsPicture;
        /**
         * normsCount, refundCount and userCount are three separate counters. Nothing here checks
         * that refundCount stays within the other two.
         */
        private int normsCount;
        private int refundCount;
        private int userCount;
        private String refundTime;
        private String memberName;
        private String supplierName;
        private String normsTitle;
        private String normsSubtitle;
        private String normsIntroduce;
        /**
         * orderNo and id are both Strings that are set separately, and neither is derived from the
         * other.
         */
        private String orderNo;
        private int remarkA;
        private String normsName;

        /**
         * setId comes before the id field it assigns. Java resolves fields regardless of
         * declaration order.
         */
        public void setId(String id) {
            this.id = id;
        }

        private String id;

        public String getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getNormsName() {
            return normsName;
        }

        public void setNormsName(String normsName) {
            this.normsName = normsName;
        }

        public void setOneMoney(double oneMoney) {
            this.oneMoney = oneMoney;
        }

        public void setRefundState(int refundState) {
            this.refundState = refundState;
        }

        public void setNormsPicture(String normsPicture) {
            this.normsPicture = normsPicture;
        }

        public void setNormsCount(int normsCount) {
            this.normsCount = normsCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setNormsTitle(String normsTitle) {
            this.normsTitle = normsTitle;
        }

        public void setNormsSubtitle(String normsSubtitle) {
            this.normsSubtitle = normsSubtitle;
        }

        public void setNormsIntroduce(String normsIntroduce) {
            this.normsIntroduce = normsIntroduce;
        }

        public void setRemarkA(int remarkA) {
            this.remarkA = remarkA;
        }

        public double getOneMoney() {
            return oneMoney;
        }

        public int getRefundState() {
            return refundState;
        }

        public String getNormsPicture() {
            return normsPicture;
        }

        public int getNormsCount() {
            return normsCount;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public int getUserCount() {
            return userCount;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getNormsTitle() {
            return normsTitle;
        }

        public String getNormsSubtitle() {
            return normsSubtitle;
        }

        public String getNormsIntroduce() {
            return normsIntroduce;
        }

        public int getRemarkA() {
            return remarkA;
        }
    }
}
