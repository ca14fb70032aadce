/*
 * Carries one refund record instead of a list: FuBaoRefundDetailBean extends BaseBean and holds a
 * single DataEntity, whose private fields each have a getter and a setter that only store or
 * return the value. The record repeats the fields of FuBaoRefundBean.DataEntity except quantity
 * and serviceImgs, and adds saveName, savePhone and saveAddress for the receiver. The two record
 * classes are separate types, so moving data between them means copying field by field.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class FuBaoRefundDetailBean extends BaseBean {
    /**
     * Null until setData runs, so getData can return null and callers must check before reading
     * fields.
     */
    private DataEntity data;

    /**
     * Stores the reference given, with no copy, so later changes to that object show through
     * getData.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static, so it can be created on its own; it does not extend the list bean's DataEntity.
     */
    public static class DataEntity {
        /**
         * Doubles here, as in the list bean, hold decimals inexactly; refundMoney, allFubao and
         * oneFubao are not kept consistent with each other by any code.
         */
        private double allFubao;
        private String createTime;
        private String detailsId;
        private int goodsCount;
        private String goodsName;
        private String goodsNo;
        private String goodsTitle;
        private String mainPicture;
        private String memberId;
        private double oneFubao;
        private String orderNo;
        /**
         * payState, payWay, refundState and serviceType default to 0 when unset, so 0 is ambiguous
         * between unset and a real code.
         */
        private int payState;
        private int payWay;
        /**
         * refundCount is stored independently of goodsCount; nothing checks that one does not
         * exceed the other.
         */
        private int refundCount;
        private double refundMoney;
        private int refundState;
        private String serveNo;
        private String serviceCause;
        private String serviceContent;
        private int serviceType;
        private String shopNo;
        private String shopOrder;
        /**
         * An int, so an unset supplier reads 0, unlike the String identifiers that read null.
         */
        private int supplierId;
        private String updateTime;
        /**
         * The three receiver fields are Strings with no format check; savePhone is not validated
         * as a phone number and may be null.
         */
        private String saveName;//收货人
        private String savePhone;//收货电话
        private String saveAddress;//收货地址

        /**
         * Returns null until setSaveName is called.
         */
        public String getSaveName() {
            return saveName;
        }

        public void setSaveName(String saveName) {
            this.saveName = saveName;
        }

        public String getSavePhone() {
            return savePhone;
        }

        /**
         * Stores the phone text unchanged, including empty or null.
         */
        public void setSavePhone(String savePhone) {
            this.savePhone = savePhone;
        }

        public String getSaveAddress() {
            return saveAddress;
        }

        public void setSaveAddress(String saveAddress) {
            this.saveAddress = saveAddress;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        /**
         * Like every setter here, assigns the argument directly with no validation.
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

        public void setPayWay(int payWay) {
            this.payWay = payWay;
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

        public int getPayWay() {
            return payWay;
        }

        /**
         * Returns 0.0 if never set, which reads the same as a zero refund.
         */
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

        /**
         * Returns the raw String exactly as stored; no date parsing happens here.
         */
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
         * May be null when unset, since the field has no initializer.
         */
        public String getMemberId() {
            return memberId;
        }
    }
}
