/*
 * Response wrapper for a second cart listing: data holds Supplier sections, each with its own data
 * list of FuBao items. The three levels are nested non-static inner classes, so a FuBao needs a
 * Supplier and a Supplier needs a WShopCartFubao to be created, e.g. outer.new Supplier().
 * Supplier and FuBao each keep an isChoosed flag, and nothing here links them. Unlike Business,
 * these classes do not implement Serializable.
 */
package com.zenriren.provincefubao.shop.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 购物车商品列表
 */
public class WShopCartFubao extends BaseBean {


    private ArrayList<Supplier> data;

    public ArrayList<Supplier> getData() {
        return data;
    }

    public void setData(ArrayList<Supplier> data) {
        this.data = data;
    }

    public class Supplier {

        /**
         * Kept as a String rather than a boolean; no accessor parses or checks it.
         */
        private String isFuBao;

        public String getIsFuBao() {
            return isFuBao;
        }

        public void setIsFuBao(String isFuBao) {
            this.isFuBao = isFuBao;
        }


        /**
         * The supplier id is a String here, while Business stores an int, so values moving between
         * the two models need an explicit conversion.
         */
        private String supplierId;
        private String supplierName;
        private boolean isChoosed;
        private ArrayList<FuBao> data;

        public String getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        /**
         * Section-level selection flag; it is not derived from or pushed to the items' flags, so
         * any link between them lives outside these classes.
         */
        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public ArrayList<FuBao> getData() {
            return data;
        }

        public void setData(ArrayList<FuBao> data) {
            this.data = data;
        }

        public class FuBao {

            private int initialSalesNumber;

            private String goodsNo;

            /**
             * yunFei and newPrice use float, unlike the double prices in Business and
             * AddCommodity; converting a float to double can expose rounding, e.g. 0.1f widens to
             * 0.10000000149011612.
             */
            private float yunFei;
            private String createTime;
            private int goodsCount;
            private int carId;
            private int goodsStatus;
            private String goodNorms;
            private String goodsName;
            private float newPrice;
            /**
             * Each item repeats a supplierName of its own, which nothing keeps equal to the
             * enclosing Supplier's name.
             */
            private String supplierName;
            private String mainPicture;

            private boolean isChoosed;

            public int getInitialSalesNumber() {
                return initialSalesNumber;
            }

            public void setInitialSalesNumber(int initialSalesNumber) {
                this.initialSalesNumber = initialSalesNumber;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public void setGoodsNo(String goodsNo) {
                this.goodsNo = goodsNo;
            }

            public boolean isChoosed() {
                return isChoosed;
            }

            public void setChoosed(boolean choosed) {
                isChoosed = choosed;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getGoodNorms() {
                return goodNorms;
            }

            public void setGoodNorms(String goodNorms) {
                this.goodNorms = goodNorms;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getMainPicture() {
                return mainPicture;
            }

            public void setMainPicture(String mainPicture) {
                this.mainPicture = mainPicture;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public int getCarId() {
                return carId;
            }

            public void setCarId(int carId) {
                this.carId = carId;
            }

            /**
             * Caps the read value at 100 while setGoodsCount stores anything: a goodsCount of 120
             * reads as 100 and -1 reads as -1, so the field and the getter can disagree.
             */
            public int getGoodsCount() {
                return goodsCount >= 100 ? 100 : goodsCount;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public void setGoodsStatus(int goodsStatus) {
                this.goodsStatus = goodsStatus;
            }

            public float getYunFei() {
                return yunFei;
            }

            public void setYunFei(float yunFei) {
                this.yunFei = yunFei;
            }

            public float getNewPrice() {
                return newPrice;
            }

            public void setNewPrice(float newPrice) {
                this.newPrice = newPrice;
            }
        }
    }

}
