/*
 * Models a refund listing as plain data: FuBaoRefundBean extends BaseBean and carries a list of
 * DataEntity records, and each record is a flat set of private fields with a getter and a setter
 * that only store or return the value. No method computes, checks or converts anything, so
 * whatever is set is exactly what a later get returns. Unset fields keep Java defaults: null for
 * the list and the Strings, 0 for the ints and 0.0 for the doubles.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 福包退款
 */
public class FuBaoRefundBean extends BaseBean {
    /**
     * Null until setData runs; the reference passed in is kept, not copied, so later changes to
     * that list show through getData.
     */
    private List<DataEntity> data;

    /**
     * Accepts null or an empty list without complaint, so callers of getData must handle both.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static, so records can be built without an outer FuBaoRefundBean instance; it is a different
     * type from FuBaoRefundDetailBean.DataEntity even where the fields match.
     */
    public static class DataEntity {
        /**
         * allFubao, oneFubao and refundMoney are doubles, so values such as 0.1 are held inexactly
         * and sums of them can show rounding error; no relation between the three is enforced.
         */
        private double allFubao;
        /**
         * Both time fields are raw Strings; no format is checked or parsed here.
         */
        private String createTime;
        private String detailsId;
        /**
         * goodsCount, quantity and refundCount are independent ints; nothing stops refundCount
         * being larger than quantity, for example 3 against 2.
         */
        private int goodsCount;
        private String goodsName;
        private String goodsNo;
        private String goodsTitle;
        private String mainPicture;
        private String memberId;
        private double oneFubao;
        private String orderNo;
        /**
         * payState, payWay, refundState and serviceType are bare int codes; an unset one reads 0,
         * which cannot be told apart from an explicit 0.
         */
        private int payState;
        private int payWay;
        private int quantity;
        private int refundCount;
        private double refundMoney;
        private int refundState;
        private String serveNo;
        private String serviceCause;
        private String serviceContent;
        /**
         * Held as one String; nothing here splits it into parts.
         */
        private String serviceImgs;
        private int serviceType;
        private String shopNo;
        private String shopOrder;
        /**
         * supplierId is an int while orderNo, shopNo and detailsId are Strings, so an unset
         * supplier reads 0 rather than null.
         */
        private int supplierId;
        private String updateTime;

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        /**
         * Setters store the value as given, with no range or null check.
         */
        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public void setOneFubao(double oneFubao) {
            this.oneFubao = oneFubao;
        }

        public void setRefundState(int refundState) {
            this.refundState = refundState;
        }

        public void setShopOrder(String shopOrder) {
            this.shopOrder = shopOrder;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public void setServiceImgs(String serviceImgs) {
            this.serviceImgs = serviceImgs;
        }

        public void setRefundMoney(double refundMoney) {
            this.refundMoney = refundMoney;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public void setAllFubao(double allFubao) {
            this.allFubao = allFubao;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public void setServeNo(String serveNo) {
            this.serveNo = serveNo;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setServiceCause(String serviceCause) {
            this.serviceCause = serviceCause;
        }

        public void setDetailsId(String detailsId) {
            this.detailsId = detailsId;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public int getServiceType() {
            return serviceType;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public double getOneFubao() {
            return oneFubao;
        }

        public int getRefundState() {
            return refundState;
        }

        public String getShopOrder() {
            return shopOrder;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Returns 0 when never set; this field has no counterpart in
         * FuBaoRefundDetailBean.DataEntity.
         */
        public int getQuantity() {
            return quantity;
        }

        public int getPayWay() {
            return payWay;
        }

        /**
         * Returns the String as stored, possibly null; the detail bean has no such field.
         */
        public String getServiceImgs() {
            return serviceImgs;
        }

        public double getRefundMoney() {
            return refundMoney;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public int getPayState() {
            return payState;
        }

        public double getAllFubao() {
            return allFubao;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public String getServeNo() {
            return serveNo;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getServiceCause() {
            return serviceCause;
        }

        public String getDetailsId() {
            return detailsId;
        }

        public String getShopNo() {
            return shopNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        /**
         * May be null if no member id was set.
         */
        public String getMemberId() {
            return memberId;
        }
    }
}
