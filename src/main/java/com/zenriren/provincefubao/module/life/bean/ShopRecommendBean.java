/*
 * Holds a shop recommendation response as a list of groups, each carrying type, sort, supplier and
 * cart fields plus its own list of goods items. Unlike the other beans in this package, every
 * field is private behind a getter and a setter. The nested classes are static and Serializable,
 * so entries can be constructed on their own and written with Java serialization.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ShopRecommendBean extends BaseBean implements Serializable {


    /**
     * This is null until setData is called, because no default list is created, so callers of
     * getData must handle null.
     */
    private List<DataEntity> data;


    /**
     * Stores the given list reference itself, so later changes to that list show through getData.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }


    /**
     * Returns the stored list rather than a copy, so adding to or clearing it changes this bean's
     * contents.
     */
    public List<DataEntity> getData() {
        return data;
    }


    /**
     * One group of goods; being static, it holds no reference to a ShopRecommendBean.
     */
    public static class DataEntity implements Serializable {

        /**
         * The field name starts with a capital letter and is kept that way, and the accessors
         * below expose it as getShoppCarCount and setShoppCarCount.
         */
        private int ShoppCarCount;
        /**
         * Held as a plain int with a getter and a setter; nothing in this class computes or checks
         * it.
         */
        private int groupFirstIndex;
        private int supplierId;
        private int isDelete;
        private String typeName;
        private int typeId;
        private int sort;
        /**
         * The goods items of this group, null until setCaiDanList is called.
         */
        private List<CaiDanListEntity> caiDanList;
        public int getShoppCarCount() {
            return ShoppCarCount;
        }

        /**
         * The parameter differs from the field only in case, so the unqualified assignment writes
         * the field without needing this.
         */
        public void setShoppCarCount(int shoppCarCount) {
            ShoppCarCount = shoppCarCount;
        }
        public int getGroupFirstIndex() {
            return groupFirstIndex;
        }

        public void setGroupFirstIndex(int groupFirstIndex) {
            this.groupFirstIndex = groupFirstIndex;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public void setCaiDanList(List<CaiDanListEntity> caiDanList) {
            this.caiDanList = caiDanList;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getSort() {
            return sort;
        }

        /**
         * Returns the stored reference, which may be null.
         */
        public List<CaiDanListEntity> getCaiDanList() {
            return caiDanList;
        }

        /**
         * One goods item within a group, with identity, picture, price, stock, sales, cart and
         * status fields; it is static and Serializable like its enclosing group class.
         */
        public static class CaiDanListEntity implements Serializable{
            private int id;
            /**
             * goodsCarCount and count are two separate ints with their own accessors, and nothing
             * here keeps them in step.
             */
            private int goodsCarCount;
            private int count;
            /**
             * A plain int with accessors; no code in this class derives it from the item's
             * position.
             */
            private int headIndex;
            private String supplierNo;
            private String mainPicture;
            private int sort;
            /**
             * The current and old prices are doubles, read back through getNewPrice and
             * getOldPrice.
             */
            private double newPrice;
            private int goodsType;
            private String createDateTime;
            private String goodsSubtitle;
            private int goodsCount;
            private int goodsSaledCount;
            private String goodsTitle;
            /**
             * The item keeps its own typeId beside the group's typeId, and no code here checks
             * that the two agree.
             */
            private int typeId;
            private String goodsName;
            /**
             * status and goodsType are raw ints whose values carry no meaning defined in this
             * class.
             */
            private int status;
            private String goodsTypeName;
            private String goodsImg;
            private String supplierName;
            private double oldPrice;
            private String goodsNo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getGoodsCarCount() {
                return goodsCarCount;
            }

            public void setGoodsCarCount(int goodsCarCount) {
                this.goodsCarCount = goodsCarCount;
            }

            public int getHeadIndex() {
                return headIndex;
            }

            public void setHeadIndex(int headIndex) {
                this.headIndex = headIndex;
            }


            public void setGoodsNo(String goodsNo) {
                this.goodsNo = goodsNo;
            }

            public void setGoodsImg(String goodsImg) {
                this.goodsImg = goodsImg;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public void setOldPrice(double oldPrice) {
                this.oldPrice = oldPrice;
            }

            public void setGoodsTypeName(String goodsTypeName) {
                this.goodsTypeName = goodsTypeName;
            }

            public void setSupplierNo(String supplierNo) {
                this.supplierNo = supplierNo;
            }

            public void setMainPicture(String mainPicture) {
                this.mainPicture = mainPicture;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setNewPrice(int newPrice) {
                this.newPrice = newPrice;
            }

            public void setGoodsType(int goodsType) {
                this.goodsType = goodsType;
            }

            public void setCreateDateTime(String createDateTime) {
                this.createDateTime = createDateTime;
            }

            public void setGoodsSubtitle(String goodsSubtitle) {
                this.goodsSubtitle = goodsSubtitle;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setGoodsSaledCount(int goodsSaledCount) {
                this.goodsSaledCount = goodsSaledCount;
            }

            public void setGoodsTitle(String goodsTitle) {
                this.goodsTitle = goodsTitle;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public String getGoodsTypeName() {
                return goodsTypeName;
            }

            public String getSupplierNo() {
                return supplierNo;
            }

            public String getMainPicture() {
                return mainPicture;
            }

            public int getSort() {
                return sort;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public int getGoodsType() {
                return goodsType;
            }

            public String getCreateDateTime() {
                return createDateTime;
            }

            public String getGoodsSubtitle() {
                return goodsSubtitle;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public int getGoodsSaledCount() {
                return goodsSaledCount;
            }

            public String getGoodsTitle() {
                return goodsTitle;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getStatus() {
                return status;
            }

            /**
             * The accessors for count sit at the end of the class but follow the same plain get
             * and set pattern as the rest.
             */
            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
