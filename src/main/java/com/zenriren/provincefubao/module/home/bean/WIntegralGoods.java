/*
 * Holds a list of IntegralGoods records in data. Each record carries a brand, type code and name,
 * title, picture, id, goods name, an int sold count, an int integral value and a float price.
 * Every one of those fields has a getter, a setter and a place in toString. data has no default,
 * so getData returns null until setData is called. IntegralGoods is a non-static inner class, so
 * each record belongs to an enclosing WIntegralGoods. Code outside this class must create one as
 * outer.new IntegralGoods().
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WIntegralGoods extends BaseBean {

    /**
     * Nothing here allocates the list, so callers that iterate it must check for null first.
     */
    private ArrayList<IntegralGoods> data;

    public ArrayList<IntegralGoods> getData() {
        return data;
    }

    public void setData(ArrayList<IntegralGoods> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // ArrayList.toString calls IntegralGoods.toString for each element, so the output nests
        // every record's fields inside the brackets.
        return "WIntegralGoods{" +
                "data=" + data +
                '}';
    }

    public class IntegralGoods {

        /**
         * brandName  品牌名称
         * goodsTypeCode
         * goodsTypeName
         * goodsTitle
         * mainPicture
         * id
         * goodsName
         * goodsSaledCount
         * integral
         * newPrice
         */

        private String brandName;
        private String goodsTypeCode;
        private String goodsTypeName;
        private String goodsTitle;
        private String mainPicture;
        /**
         * Unlike the other fields, this name is capitalized. setId can therefore assign it without
         * this, because the parameter id differs only in case.
         */
        private String Id;
        private String goodsName;
        private int goodsSaledCount;

        /**
         * Capitalized like Id, and setIntegral likewise assigns it from a lower-case parameter.
         */
        private int Integral;
        /**
         * Kept as a float, so a decimal price such as 0.1 is stored only approximately in binary.
         * toString prints it in Java's default float format.
         */
        private float newPrice;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and the int and float fields are printed
            // bare, so a null string shows as 'null'.
            return "IntegralGoods{" +
                    "brandName='" + brandName + '\'' +
                    ", goodsTypeCode='" + goodsTypeCode + '\'' +
                    ", goodsTypeName='" + goodsTypeName + '\'' +
                    ", goodsTitle='" + goodsTitle + '\'' +
                    ", mainPicture='" + mainPicture + '\'' +
                    ", Id='" + Id + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", goodsSaledCount=" + goodsSaledCount +
                    ", Integral=" + Integral +
                    ", newPrice=" + newPrice +
                    '}';
        }


        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }

        public void setGoodsTypeCode(String goodsTypeCode) {
            this.goodsTypeCode = goodsTypeCode;
        }

        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        public void setGoodsTypeName(String goodsTypeName) {
            this.goodsTypeName = goodsTypeName;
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
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getGoodsSaledCount() {
            return goodsSaledCount;
        }

        public void setGoodsSaledCount(int goodsSaledCount) {
            this.goodsSaledCount = goodsSaledCount;
        }

        public int getIntegral() {
            return Integral;
        }

        public void setIntegral(int integral) {
            Integral = integral;
        }

        public float getNewPrice() {
            return newPrice;
        }

        public void setNewPrice(float newPrice) {
            this.newPrice = newPrice;
        }
    }

}
