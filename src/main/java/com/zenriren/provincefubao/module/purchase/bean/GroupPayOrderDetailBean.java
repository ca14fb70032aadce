/*
 * Holds the details of one group order as a three-level tree. The outer bean carries a single
 * DataEntity, which pairs one DataMapEntity of order-wide values with a list of ListEntity rows.
 * Every class stores and returns values only through plain setters and getters, with no
 * validation, defaults or derived fields, so a screen reads exactly what was set. All four classes
 * implement Serializable, so a filled instance can be written out whole, for example into an
 * Android Bundle, as long as every nested value is serializable too.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 拼友订单详情
 */

public class GroupPayOrderDetailBean extends BaseBean implements Serializable{

    /**
     * Stays null until setData is called, so a caller reading getData().getDataMap() must handle a
     * bean whose data was never set.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Groups the order-wide summary with the per-row list. Either one may be null on its own,
     * because neither setter is required.
     */
    public static class DataEntity implements Serializable{

        private DataMapEntity dataMap;
        /**
         * Stored by reference, so later changes to the passed list show up here. It may also be
         * null or empty, and an empty list means the order has no rows.
         */
        private List<ListEntity> list;

        public void setDataMap(DataMapEntity dataMap) {
            this.dataMap = dataMap;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public DataMapEntity getDataMap() {
            return dataMap;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Flat record of order-wide values. An int or double field that was never set reads as 0,
         * and a String reads as null, so a getter that returns 0 cannot be told apart from a
         * missing value.
         */
        public static class DataMapEntity implements Serializable{

            /**
             * allMoney and oneMoney are doubles, so an amount such as 0.1 is held as the nearest
             * binary double, not as an exact decimal.
             */
            private double allMoney;
            private String buyerMessage;
            /**
             * creatTime, normsTime and payTimes are plain Strings, not parsed dates. No format is
             * checked, and comparing two of them compares text.
             */
            private String creatTime;
            private String id;
            private String memberId;
            private String memberName;
            private int normsCount;
            private String normsId;
            private String normsIntroduce;
            private String normsName;
            private String normsPicture;
            private String normsSubtitle;
            private String normsTime;
            private String normsTitle;
            private double oneMoney;
            /**
             * orderState is a number and orderStateName holds text for it. The two are set
             * separately, and nothing here keeps them in step.
             */
            private int orderState;
            private String orderStateName;
            private String payTimes;
            private String paymentName;
            private int remarkA;
            private String twoDimensionCode;
            /**
             * normsCount and userCount are separate int counters that are set directly. Nothing
             * here derives one from the other.
             */
            private int userCount;
            private String supplierName;
            /**
             * supplierId is an int, while id, memberId and normsId are Strings, so comparing ids
             * needs the matching type.
             */
            private int supplierId;

            public int getSupplierId() {
                return supplierId;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public void setAllMoney(double allMoney) {
                this.allMoney = allMoney;
            }

            public void setBuyerMessage(String buyerMessage) {
                this.buyerMessage = buyerMessage;
            }

            public void setCreatTime(String creatTime) {
                this.creatTime = creatTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setNormsCount(int normsCount) {
                this.normsCount = normsCount;
            }

            public void setNormsId(String normsId) {
                this.normsId = normsId;
            }

            public void setNormsIntroduce(String normsIntroduce) {
                this.normsIntroduce = normsIntroduce;
            }

            public void setNormsName(String normsName) {
                this.normsName = normsName;
            }

            public void setNormsPicture(String normsPicture) {
                this.normsPicture = normsPicture;
            }

            public void setNormsSubtitle(String normsSubtitle) {
                this.normsSubtitle = normsSubtitle;
            }

            public void setNormsTime(String normsTime) {
                this.normsTime = normsTime;
            }

            public void setNormsTitle(String normsTitle) {
                this.normsTitle = normsTitle;
            }

            public void setOneMoney(double oneMoney) {
                this.oneMoney = oneMoney;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public void setOrderStateName(String orderStateName) {
                this.orderStateName = orderStateName;
            }

            public void setPayTimes(String payTimes) {
                this.payTimes = payTimes;
            }

            public void setPaymentName(String paymentName) {
                this.paymentName = paymentName;
            }

            public void setRemarkA(int remarkA) {
                this.remarkA = remarkA;
            }

            public void setTwoDimensionCode(String twoDimensionCode) {
                this.twoDimensionCode = twoDimensionCode;
            }

            public void setUserCount(int userCount) {
                this.userCount = userCount;
            }

            public double getAllMoney() {
                return allMoney;
            }

            public String getBuyerMessage() {
                return buyerMessage;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public String getId() {
                return id;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getMemberName() {
                return memberName;
            }

            public int getNormsCount() {
                return normsCount;
            }

            public String getNormsId() {
                return normsId;
            }

            public String getNormsIntroduce() {
                return normsIntroduce;
            }

            public String getNormsName() {
                return normsName;
            }

            public String getNormsPicture() {
                return normsPicture;
            }

            public String getNormsSubtitle() {
                return normsSubtitle;
            }

            public String getNormsTime() {
                return normsTime;
            }

            public String getNormsTitle() {
                return normsTitle;
            }

            public double getOneMoney() {
                return oneMoney;
            }

            public int getOrderState() {
                return orderState;
            }

            public String getOrderStateName() {
                return orderStateName;
            }

            public String getPayTimes() {
                return payTimes;
            }

            public String getPaymentName() {
                return paymentName;
            }

            public int getRemarkA() {
                return remarkA;
            }

            public String getTwoDimensionCode() {
                return twoDimensionCode;
            }

            public int getUserCount() {
                return userCount;
            }
        }

        /**
         * One row of the order list. It has its own orderState, separate from the one in
         * DataMapEntity, so a row's state can differ from the summary's.
         */
        public static class ListEntity implements Serializable{

            private String couponCode;
            private String orderCode;
            private int orderState;
            /**
             * userTimes is a String like the other time fields and is stored without parsing.
             */
            private String userTimes;
            /**
             * refuseTime and refundTime are separate fields, each with its own reason field
             * further down. Setting one leaves the other null.
             */
            private String refuseTime;
            private String refundTime;

            /**
             * This setter sits above the refundState field it writes. Java allows members in any
             * order, so the placement has no effect.
             */
            public void setRefundState(int refundState) {
                this.refundState = refundState;
            }

            private int refundState;

            public void setRefundTime(String refundTime) {
                this.refundTime = refundTime;
            }

            public void setUserTimes(String userTimes) {
                this.userTimes = userTimes;
            }

            public void setRefuseTime(String refuseTime) {
                this.refuseTime = refuseTime;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public void setCouponCode(String couponCode) {
                this.couponCode = couponCode;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public int getRefundState() {
                return refundState;
            }

            public String getRefundTime() {
                return refundTime;
            }

            public String getUserTimes() {
                return userTimes;
            }

            public String getRefuseTime() {
                return refuseTime;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public int getOrderState() {
                return orderState;
            }

            /**
             * These fields are declared after the getters. As with refundState, their position in
             * the class body does not change behaviour.
             */
            private String refundReason;
            private String refuseReason;

            public String getRefundReason() {
                return refundReason;
            }

            public void setRefundReason(String refundReason) {
                this.refundReason = refundReason;
            }

            public String getRefuseReason() {
                return refuseReason;
            }

            public void setRefuseReason(String refuseReason) {
                this.refuseReason = refuseReason;
            }
        }
    }
}
