/*
 * Holds the detail of one order as an outer bean with one DataEntity, which carries the order
 * header as a FubaoOrderEntity, an orderTime string and a list of ListEntity goods lines.
 * Accessors only store or return fields, so totals, states and times are exactly as set, and
 * references that were never set stay null. DataEntity and both nested classes implement
 * Serializable, so the header and lines can go through Java serialization together, provided the
 * objects stored in payOrder and list are serializable as well. ListEntity also carries a boolean
 * that only setSelect changes.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the data field to BaseBean; getData returns null until setData is called.
 */
public class FuBaoPayOrderDetailBean extends BaseBean {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
     * field change makes older serialized copies unreadable.
     */
    public static class DataEntity implements Serializable {
        private FubaoOrderEntity fubaoOrder;
        /**
         * orderTime is a string kept beside the header's own createTime and updateTime; nothing
         * here keeps them in step or parses them.
         */
        private String orderTime;
        /**
         * Goods lines of the order; setList keeps the caller's list reference, so later edits to
         * that list show up through getList.
         */
        private List<ListEntity> list;

        public void setFubaoOrder(FubaoOrderEntity fubaoOrder) {
            this.fubaoOrder = fubaoOrder;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * Returns null until setFubaoOrder is called, so reads of the header need a null check
         * first.
         */
        public FubaoOrderEntity getFubaoOrder() {
            return fubaoOrder;
        }

        public String getOrderTime() {
            return orderTime;
        }

        /**
         * May be null or empty; a caller showing the lines must handle both cases.
         */
        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Order header; nothing derives one field from another: allFubao is not summed from the
         * lines in list, and deducFubao, deducMoney and allPost are stored independently, so
         * setting deducMoney to 3.0, for example, leaves allMoney as it was.
         */
        public static class FubaoOrderEntity implements Serializable {
            private double allPost;
            /**
             * Typed as Object, so it accepts any value; for DataEntity to serialize, the value
             * stored here must itself be Serializable or null, otherwise writing throws
             * NotSerializableException.
             */
            private Object payOrder;
            private String memAddres;
            private double allFubao;
            private double deducMoney;
            private String orderNo;
            private double deducFubao;
            private double allMoney;
            private int supplierId;
            private String memName;
            private String message;
            private int orderState;
            private int payState;
            private String shopOrder;
            private String memMobile;
            /**
             * courierNo and courierId are separate strings and stay null when never set.
             */
            private String courierNo;
            private String updateTime;
            private String courierId;
            private String memberId;
            private int payWay;
            private String createTime;

            public void setAllPost(double allPost) {
                this.allPost = allPost;
            }

            public void setPayOrder(Object payOrder) {
                this.payOrder = payOrder;
            }

            public void setMemAddres(String memAddres) {
                this.memAddres = memAddres;
            }

            public void setAllFubao(double allFubao) {
                this.allFubao = allFubao;
            }

            public void setDeducMoney(double deducMoney) {
                this.deducMoney = deducMoney;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setDeducFubao(double deducFubao) {
                this.deducFubao = deducFubao;
            }

            public void setAllMoney(double allMoney) {
                this.allMoney = allMoney;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setMemName(String memName) {
                this.memName = memName;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public void setPayState(int payState) {
                this.payState = payState;
            }

            public void setShopOrder(String shopOrder) {
                this.shopOrder = shopOrder;
            }

            public void setMemMobile(String memMobile) {
                this.memMobile = memMobile;
            }

            public void setCourierNo(String courierNo) {
                this.courierNo = courierNo;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setCourierId(String courierId) {
                this.courierId = courierId;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setPayWay(int payWay) {
                this.payWay = payWay;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public double getAllPost() {
                return allPost;
            }

            public Object getPayOrder() {
                return payOrder;
            }

            public String getMemAddres() {
                return memAddres;
            }

            public double getAllFubao() {
                return allFubao;
            }

            public double getDeducMoney() {
                return deducMoney;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public double getDeducFubao() {
                return deducFubao;
            }

            public double getAllMoney() {
                return allMoney;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getMemName() {
                return memName;
            }

            public Object getMessage() {
                return message;
            }

            public int getOrderState() {
                return orderState;
            }

            public int getPayState() {
                return payState;
            }

            public String getShopOrder() {
                return shopOrder;
            }

            public String getMemMobile() {
                return memMobile;
            }

            public String getCourierNo() {
                return courierNo;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public String getCourierId() {
                return courierId;
            }

            public String getMemberId() {
                return memberId;
            }

            public int getPayWay() {
                return payWay;
            }

            public String getCreateTime() {
                return createTime;
            }
        }

        /**
         * One goods line of the order; supplierId, payWay and payState repeat header fields but
         * are kept separately, so a line can disagree with its header.
         */
        public static class ListEntity implements Serializable {
            private String detailsId;
            private String mainPicture;
            /**
             * goodsTitle and goodsName are two separate strings; nothing here fills one from the
             * other.
             */
            private String goodsTitle;
            private double oneFubao;
            private double allFubao;
            private int goodsStatus;
            private String goodsNo;
            private int serviceType;
            /**
             * refundState and serviceType are plain ints with no mapping in this class; both read
             * 0 until they are set.
             */
            private int refundState;
            private int supplierId;
            private String goodsName;
            /**
             * goodsCount, oneFubao and allFubao are not linked: oneFubao 1.5 with goodsCount 4
             * does not make allFubao 6.0; it keeps whatever was last set.
             */
            private int goodsCount;


            /**
             * refundCount is stored independently of goodsCount; nothing here keeps it at or below
             * goodsCount, and a new line reads 0.
             */
            private int refundCount;
            private int payWay;
            private int payState;
            /**
             * Defaults to false and changes only through setSelect; under JavaBeans naming,
             * isSelect and setSelect form a boolean property called select.
             */
            private boolean isSelect;

            public int getServiceType() {
                return serviceType;
            }

            public void setServiceType(int serviceType) {
                this.serviceType = serviceType;
            }
            public String getGoodsTitle() {
                return goodsTitle;
            }

            public void setGoodsTitle(String goodsTitle) {
                this.goodsTitle = goodsTitle;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setDetailsId(String detailsId) {
                this.detailsId = detailsId;
            }

            public void setMainPicture(String mainPicture) {
                this.mainPicture = mainPicture;
            }

            public void setOneFubao(double oneFubao) {
                this.oneFubao = oneFubao;
            }

            public void setAllFubao(double allFubao) {
                this.allFubao = allFubao;
            }

            public void setGoodsStatus(int goodsStatus) {
                this.goodsStatus = goodsStatus;
            }

            public void setGoodsNo(String goodsNo) {
                this.goodsNo = goodsNo;
            }

            public void setRefundState(int refundState) {
                this.refundState = refundState;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setRefundCount(int refundCount) {
                this.refundCount = refundCount;
            }

            public void setPayWay(int payWay) {
                this.payWay = payWay;
            }

            public void setPayState(int payState) {
                this.payState = payState;
            }

            public String getDetailsId() {
                return detailsId;
            }

            public String getMainPicture() {
                return mainPicture;
            }

            public double getOneFubao() {
                return oneFubao;
            }

            public double getAllFubao() {
                return allFubao;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public int getRefundState() {
                return refundState;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public int getRefundCount() {
                return refundCount;
            }

            public int getPayWay() {
                return payWay;
            }

            public int getPayState() {
                return payState;
            }
        }
    }
}
