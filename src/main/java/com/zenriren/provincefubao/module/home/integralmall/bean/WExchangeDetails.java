/*
 * Wraps a list of exchange detail records in a data field, added to whatever BaseBean declares.
 * Each record is an ExchangeDetails, an inner class holding order, address, goods and amount
 * fields with getters and setters. ExchangeDetails is a non-static inner class, so every record is
 * bound to a WExchangeDetails instance and must be created through one, as in outer.new
 * ExchangeDetails().
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WExchangeDetails extends BaseBean {
    /**
     * Stays null until setData is called. getData then hands back that same list object, not a
     * copy, so edits made through it change this wrapper's contents.
     */
    private ArrayList<ExchangeDetails> data;

    public ArrayList<ExchangeDetails> getData() {
        return data;
    }

    public void setData(ArrayList<ExchangeDetails> data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance keeps an implicit reference to its enclosing WExchangeDetails,
     * and a plain new ExchangeDetails() outside the outer class does not compile.
     */
    public class ExchangeDetails {
        private String supplierName;
        private String orderNo;
        private String address;
        private String mobile;

        /**
         * Lists all sixteen fields, with strings quoted and numbers bare, for example num=2,
         * price=9.5. A null string shows as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "ExchangeDetails{" +
                    "supplierName='" + supplierName + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", address='" + address + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", mainPicture='" + mainPicture + '\'' +
                    ", normsContent='" + normsContent + '\'' +
                    ", realName='" + realName + '\'' +
                    ", goodsTitle='" + goodsTitle + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", orderStateName='" + orderStateName + '\'' +
                    ", num=" + num +
                    ", integralNum=" + integralNum +
                    ", totalNum=" + totalNum +
                    ", integral=" + integral +
                    ", totalMoney=" + totalMoney +
                    ", price=" + price +
                    '}';
        }

        /**
         * These fields sit below toString yet are readable there, because a field's position among
         * the class members does not limit where methods can use it.
         */
        private String mainPicture;
        private String normsContent;
        private String realName;
        private String goodsTitle;
        private String goodsName;
        private String orderStateName;
        /**
         * Counts are ints while totalMoney and price are floats. Nothing here derives one from
         * another, so totalNum and totalMoney hold whatever value was last set, not a product of
         * num and price.
         */
        private int num;
        private int integralNum;
        private int totalNum;
        private int integral;
        private float totalMoney;
        private float price;

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getNormsContent() {
            return normsContent;
        }

        public void setNormsContent(String normsContent) {
            this.normsContent = normsContent;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public void setOrderStateName(String orderStateName) {
            this.orderStateName = orderStateName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getIntegralNum() {
            return integralNum;
        }

        public void setIntegralNum(int integralNum) {
            this.integralNum = integralNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public float getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(float totalMoney) {
            this.totalMoney = totalMoney;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

}
