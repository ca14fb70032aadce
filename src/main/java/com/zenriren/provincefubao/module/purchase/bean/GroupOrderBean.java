/*
 * Models a response whose data is a list of DataEntity order rows, each carrying ids, amounts,
 * numeric and text state, times, product texts, buyer and payment fields. DataEntity is
 * Serializable and every one of its fields is a primitive or a String, so a whole row can be
 * written into an Intent or Bundle. The order fragment reads id, normsPicture, normsName,
 * normsIntroduce, oneMoney and normsCount to draw each card, and sends id as the order number to
 * the detail screen.
 */
package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 团购信息
 */
public class GroupOrderBean extends BaseBean {

    /**
     * Null if never set; the fragment treats a null list on the first page as an empty result and
     * clears the rows it shows.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Serialization works only while every field stays Serializable; adding a field of a
     * non-Serializable type would make writing a row fail with NotSerializableException.
     */
    public static class DataEntity implements Serializable{

        /**
         * oneMoney is what the fragment shows as the card price, formatted to two decimals, so
         * 12.5 becomes "¥ 12.50". allMoney is stored separately and is not computed from oneMoney
         * and normsCount here.
         */
        private double oneMoney;
        private String normsPicture;
        private String normsId;
        private String normsName;
        private String memberName;
        private String normsIntroduce;
        private String normsTime;
        private int remarkA;
        /**
         * orderState is numeric and orderStateName is text; they are set independently, so nothing
         * here keeps them in step.
         */
        private int orderState;
        private double allMoney;
        private int normsCount;
        private String buyerMessage;
        /**
         * Times are kept as strings, so parsing or comparing them is left to callers; keep the
         * spelling creatTime, because with Gson's default naming the JSON key must match the field
         * name exactly.
         */
        private String creatTime;
        private int userCount;
        private String payTimes;
        private String normsTitle;
        private String normsSubtitle;
        /**
         * id is shown as the card title and passed as the "orderNo" extra; a null or empty id
         * makes taps on that card do nothing.
         */
        private String id;
        private String paymentName;
        private String twoDimensionCode;
        private String memberId;
        private String orderStateName;

        /**
         * status and supplierId are declared between the accessors; status is a separate int from
         * orderState, and neither is derived from the other.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private int supplierId;

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        /**
         * Setters and getters store and return values unchanged, with no validation.
         */
        public void setOneMoney(double oneMoney) {
            this.oneMoney = oneMoney;
        }

        public void setNormsPicture(String normsPicture) {
            this.normsPicture = normsPicture;
        }

        public void setNormsId(String normsId) {
            this.normsId = normsId;
        }

        public void setNormsName(String normsName) {
            this.normsName = normsName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setNormsIntroduce(String normsIntroduce) {
            this.normsIntroduce = normsIntroduce;
        }

        public void setNormsTime(String normsTime) {
            this.normsTime = normsTime;
        }

        public void setRemarkA(int remarkA) {
            this.remarkA = remarkA;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public void setAllMoney(double allMoney) {
            this.allMoney = allMoney;
        }

        public void setNormsCount(int normsCount) {
            this.normsCount = normsCount;
        }

        public void setBuyerMessage(String buyerMessage) {
            this.buyerMessage = buyerMessage;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public void setPayTimes(String payTimes) {
            this.payTimes = payTimes;
        }

        public void setNormsTitle(String normsTitle) {
            this.normsTitle = normsTitle;
        }

        public void setNormsSubtitle(String normsSubtitle) {
            this.normsSubtitle = normsSubtitle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public void setTwoDimensionCode(String twoDimensionCode) {
            this.twoDimensionCode = twoDimensionCode;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setOrderStateName(String orderStateName) {
            this.orderStateName = orderStateName;
        }

        public double getOneMoney() {
            return oneMoney;
        }

        public String getNormsPicture() {
            return normsPicture;
        }

        public String getNormsId() {
            return normsId;
        }

        public String getNormsName() {
            return normsName;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getNormsIntroduce() {
            return normsIntroduce;
        }

        public String getNormsTime() {
            return normsTime;
        }

        public int getRemarkA() {
            return remarkA;
        }

        public int getOrderState() {
            return orderState;
        }

        public double getAllMoney() {
            return allMoney;
        }

        public int getNormsCount() {
            return normsCount;
        }

        public String getBuyerMessage() {
            return buyerMessage;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public int getUserCount() {
            return userCount;
        }

        public String getPayTimes() {
            return payTimes;
        }

        public String getNormsTitle() {
            return normsTitle;
        }

        public String getNormsSubtitle() {
            return normsSubtitle;
        }

        public String getId() {
            return id;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public String getTwoDimensionCode() {
            return twoDimensionCode;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getOrderStateName() {
            return orderStateName;
        }
    }
}
