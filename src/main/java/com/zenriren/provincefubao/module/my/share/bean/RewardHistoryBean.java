/*
 * Models a list of reward entries kept behind plain getters and setters. The outer object exposes
 * only the list. Each DataEntity is a flat record of identifiers, a type code with its name,
 * amounts, a rate, a state code, a time string and a remark, with no logic or validation.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class RewardHistoryBean extends BaseBean {


    /**
     * Null until setData runs or a deserializer fills it. getData returns this same reference, so
     * callers that change the list change this bean.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static, so entries can be built without an outer instance. The primitive fields types,
     * rates, id, moneys, moneySum and states default to 0 when never set, so a real zero looks the
     * same as a missing value.
     */
    public static class DataEntity {
        private String fromMemberId;
        private int types;
        private String times;
        private String orderNo;
        /**
         * Held as a double, so fractional values carry binary floating-point rounding.
         */
        private double rates;
        private String typeName;
        private String commissionNo;
        private String remark;
        private int id;
        private String toUserNo;
        private double moneys;
        /**
         * Kept apart from moneys; nothing here checks that it matches any total of the entries.
         */
        private double moneySum;
        private int states;
        private String memberName;

        /**
         * Every setter stores its argument unchecked, including null for the String fields.
         */
        public void setFromMemberId(String fromMemberId) {
            this.fromMemberId = fromMemberId;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setRates(double rates) {
            this.rates = rates;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setCommissionNo(String commissionNo) {
            this.commissionNo = commissionNo;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setToUserNo(String toUserNo) {
            this.toUserNo = toUserNo;
        }

        public void setMoneys(double moneys) {
            this.moneys = moneys;
        }

        public void setMoneySum(double moneySum) {
            this.moneySum = moneySum;
        }

        public void setStates(int states) {
            this.states = states;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        /**
         * Getters return the stored values as they are, with no defaults applied to null Strings.
         */
        public String getFromMemberId() {
            return fromMemberId;
        }

        public int getTypes() {
            return types;
        }

        public String getTimes() {
            return times;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public double getRates() {
            return rates;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getCommissionNo() {
            return commissionNo;
        }

        public String getRemark() {
            return remark;
        }

        public int getId() {
            return id;
        }

        public String getToUserNo() {
            return toUserNo;
        }

        public double getMoneys() {
            return moneys;
        }

        public double getMoneySum() {
            return moneySum;
        }

        public int getStates() {
            return states;
        }

        public String getMemberName() {
            return memberName;
        }
    }
}
