/*
 * Models one supplier section of the shopping cart: supplier name and id, a selection flag, and
 * the list of Commodity items that belong to it. Commodity is an inner class, so every item is
 * tied to a Business instance, and both levels keep their own isChoosed flag that nothing here
 * keeps in step. Only equals and Commodity.getCount hold logic; the rest are plain accessors.
 */
package com.zenriren.provincefubao.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车中的商家
 */
public class Business implements Serializable {
    // 商家名字
    private String supplierName;
    // 商家ID
    private int supplierId;
    // 商品
    private ArrayList<Commodity> group;

    /**
     * Whether the whole supplier section is ticked; it takes part in equals, so a section compares
     * unequal to its own copy once only one of them is toggled.
     */
    private boolean isChoosed;

    @Override
    public String toString() {
        return "Business{" +
                "supplierName='" + supplierName + '\'' +
                ", supplierId=" + supplierId +
                ", group=" + group +
                ", isChoosed=" + isChoosed +
                '}';
    }

    /**
     * Field-by-field comparison covering id, selection flag, name and item list, with a null name
     * or list equal only to null. Because Commodity keeps Object's equals, two groups match only
     * when they hold the very same Commodity objects in the same order, so a separately built copy
     * of the same cart compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Business business = (Business) o;

        if (supplierId != business.supplierId)
            return false;
        if (isChoosed != business.isChoosed)
            return false;
        // Null-safe name check: null matches only null, otherwise String.equals decides.
        if (supplierName != null ? !supplierName.equals(business.supplierName) : business.supplierName != null)
            return false;
        return group != null ? group.equals(business.group) : business.group == null;

    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Returns the live list, not a copy; adding, removing or reordering items through it changes
     * this section and its equals result.
     */
    public ArrayList<Commodity> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<Commodity> group) {
        this.group = group;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * 购物车中的商品
     */
    public class Commodity implements Serializable {

        /**
         * Commodity is a non-static inner class, so building one needs an existing Business
         * (business.new Commodity()) and serializing it also writes that enclosing Business.
         */
        private double supCouponPrice;//抵扣券金额

        public double getSupCouponPrice() {
            return supCouponPrice;
        }

        public void setSupCouponPrice(double supCouponPrice) {
            this.supCouponPrice = supCouponPrice;
        }
        //品牌
        private String brandName;
        //商品类型名称
        private String goodsTypeName;
        //商品规格名称
        private String goodsPackage;
        //商品id
        private String goodId;
        //商品类型
        private String goodsType;
        //商品图片
        private String pictureIcon;
        //商品标题
        private String goodsTitle;
        //商品名称
        private String goodsName;
        //规格id
        private int normsId;
        //数量
        private int count;
        //购物车id
        private int carId;
        // 活动Id
        private int activityId;
        //福豆抵扣价
        private int integral;
        //库存数量
        private int goodsStockCount;
        //邮费数量
        private int postId;
        //商品状态
        private int status;
        //价格
        private double normsPrice;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        public void setGoodsTypeName(String goodsTypeName) {
            this.goodsTypeName = goodsTypeName;
        }

        /**
         * 是否被选中
         */
        private boolean isChoosed;

        public String getGoodsPackage() {
            return goodsPackage;
        }

        public void setGoodsPackage(String goodsPackage) {
            this.goodsPackage = goodsPackage;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getPictureIcon() {
            return pictureIcon;
        }

        public void setPictureIcon(String pictureIcon) {
            this.pictureIcon = pictureIcon;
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

        public int getNormsId() {
            return normsId;
        }

        public void setNormsId(int normsId) {
            this.normsId = normsId;
        }

        /**
         * Reads at most 100, but unlike AddCommodity the setter stores any value, so a count of
         * 250 reads as 100 here while toString still prints 250; zero and negatives pass through
         * unchanged.
         */
        public int getCount() {

            return count>=100?100:count;

        }

        /**
         * No clamp on write; the cap exists only in getCount, so code reading the field directly
         * sees the uncapped value.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getCarId() {
            return carId;
        }

        public void setCarId(int carId) {
            this.carId = carId;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        /**
         * Stock level kept beside count; no accessor compares them, so count may exceed
         * goodsStockCount.
         */
        public int getGoodsStockCount() {
            return goodsStockCount;
        }

        public void setGoodsStockCount(int goodsStockCount) {
            this.goodsStockCount = goodsStockCount;
        }

        /**
         * Postage is an int here but a double in AddCommodity; moving a value from AddCommodity
         * into this field needs an explicit cast, which truncates, e.g. 8.5 becomes 8.
         */
        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public double getNormsPrice() {
            return normsPrice;
        }

        public void setNormsPrice(double normsPrice) {
            this.normsPrice = normsPrice;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        /**
         * Item-level selection, independent of the enclosing Business's flag; ticking every item
         * does not set the section flag, and the reverse holds too.
         */
        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        /**
         * Lists the raw count and omits supCouponPrice, priceDifferences and oldPrice, so those
         * three values never show up in text built from this string.
         */
        @Override
        public String toString() {
            return "Commodity{" +
                    "brandName='" + brandName + '\'' +
                    ", goodsTypeName='" + goodsTypeName + '\'' +
                    ", goodsPackage='" + goodsPackage + '\'' +
                    ", goodId='" + goodId + '\'' +
                    ", goodsType='" + goodsType + '\'' +
                    ", pictureIcon='" + pictureIcon + '\'' +
                    ", goodsTitle='" + goodsTitle + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", normsId=" + normsId +
                    ", count=" + count +
                    ", carId=" + carId +
                    ", activityId=" + activityId +
                    ", integral=" + integral +
                    ", goodsStockCount=" + goodsStockCount +
                    ", postId=" + postId +
                    ", status=" + status +
                    ", normsPrice=" + normsPrice +
                    ", isChoosed=" + isChoosed +
                    '}';
        }




        public double getPriceDifferences() {
            return priceDifferences;
        }

        public void setPriceDifferences(double priceDifferences) {
            this.priceDifferences = priceDifferences;
        }

        //差价
        private double priceDifferences;

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        //原价
        private double oldPrice;
    }
}
