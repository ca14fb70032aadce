/*
 * Holds a paged list of orders with their goods lines, nested from the outer bean to DataEntity to
 * ListEntity to DetailsListEntity, and reading goes down the same chain through getData, getList
 * and getDetailsList. Each accessor only stores or returns its field, so values, totals and states
 * are exactly what was set, and references that were never set stay null. The three nested classes
 * implement Serializable, so a DataEntity with its orders and lines can go through Java
 * serialization as one graph, provided the list objects put into it are serializable too.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the data field to BaseBean; getData returns null until setData has been called.
 */
public class FuBaoPayBean extends BaseBean {

    private DataEntity data;

    /**
     * Replaces the page held by this bean; passing null makes getData return null again.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Every field is a primitive, a String or a List of a serializable nested type, so the whole
     * page serializes together. With no serialVersionUID declared, the runtime derives one from
     * the class shape, so adding, removing or retyping a field makes earlier serialized copies
     * fail to read.
     */
    public static class DataEntity implements Serializable {
        /**
         * last, start and count are held as given; nothing here checks them against the size of
         * list.
         */
        private int last;
        private int start;
        private int count;
        /**
         * memberId at page level; ListEntity and DetailsListEntity each store their own memberId,
         * and nothing keeps them equal.
         */
        private String memberId;
        /**
         * setList stores the caller's list reference, so later changes to that list, or to the one
         * getList returns, change this bean.
         */
        private List<ListEntity> list;

        public void setLast(int last) {
            this.last = last;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public int getLast() {
            return last;
        }

        public int getStart() {
            return start;
        }

        public int getCount() {
            return count;
        }

        public String getMemberId() {
            return memberId;
        }

        /**
         * May return null as well as an empty list, so iteration needs a null check.
         */
        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One order; no method derives one field from another: allFubao is not summed from
         * detailsList, allMoney is not combined with deducMoney, and orderStateName is not looked
         * up from orderState. Unset numbers read 0 or 0.0 and unset strings null.
         */
        public static class ListEntity implements Serializable {
            private String memName;
            private int payState;
            private double allFubao;
            private double deducFubao;
            private int orderState;
            private double allMoney;
            private double deducMoney;
            private int supplierId;
            private String supplierNo;
            /**
             * Stored as text with no parsing, so any comparison made on it is by string, not by
             * time.
             */
            private String createTime;
            private double allPost;
            private String memMobile;
            /**
             * memberMobile and memMobile are separate fields; setting one leaves the other
             * unchanged.
             */
            private String memberMobile;
            private String orderStateName;
            private int payWay;
            private String memberId;
            private String shopOrder;
            /**
             * status sits beside orderState and payState as a separate int; setStatus(1), for
             * example, changes neither of the others.
             */
            private int status;
            private String memAddres;
            /**
             * Null until setDetailsList is called; the list given is kept by reference.
             */
            private List<DetailsListEntity> detailsList;

            public void setMemName(String memName) {
                this.memName = memName;
            }

            public void setPayState(int payState) {
                this.payState = payState;
            }

            public void setAllFubao(double allFubao) {
                this.allFubao = allFubao;
            }

            public void setDeducFubao(double deducFubao) {
                this.deducFubao = deducFubao;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public void setAllMoney(double allMoney) {
                this.allMoney = allMoney;
            }

            public void setDeducMoney(double deducMoney) {
                this.deducMoney = deducMoney;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setSupplierNo(String supplierNo) {
                this.supplierNo = supplierNo;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setAllPost(double allPost) {
                this.allPost = allPost;
            }

            public void setMemMobile(String memMobile) {
                this.memMobile = memMobile;
            }

            public void setMemberMobile(String memberMobile) {
                this.memberMobile = memberMobile;
            }

            public void setOrderStateName(String orderStateName) {
                this.orderStateName = orderStateName;
            }

            public void setPayWay(int payWay) {
                this.payWay = payWay;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setShopOrder(String shopOrder) {
                this.shopOrder = shopOrder;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setMemAddres(String memAddres) {
                this.memAddres = memAddres;
            }

            public void setDetailsList(List<DetailsListEntity> detailsList) {
                this.detailsList = detailsList;
            }

            public String getMemName() {
                return memName;
            }

            public int getPayState() {
                return payState;
            }

            public double getAllFubao() {
                return allFubao;
            }

            public double getDeducFubao() {
                return deducFubao;
            }

            public int getOrderState() {
                return orderState;
            }

            public double getAllMoney() {
                return allMoney;
            }

            public double getDeducMoney() {
                return deducMoney;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getSupplierNo() {
                return supplierNo;
            }

            public String getCreateTime() {
                return createTime;
            }

            public double getAllPost() {
                return allPost;
            }

            public String getMemMobile() {
                return memMobile;
            }

            public String getMemberMobile() {
                return memberMobile;
            }

            public String getOrderStateName() {
                return orderStateName;
            }

            public int getPayWay() {
                return payWay;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getShopOrder() {
                return shopOrder;
            }

            public int getStatus() {
                return status;
            }

            public String getMemAddres() {
                return memAddres;
            }

            public List<DetailsListEntity> getDetailsList() {
                return detailsList;
            }

            /**
             * One goods line, serializable so it travels with its order; shopOrder, supplierId,
             * payWay, payState and memberId repeat the order's fields but are stored
             * independently, so a line may disagree with its order.
             */
            public static class DetailsListEntity implements Serializable {
                private String detailsId;
                private String mainPicture;
                private String orderNo;
                private String goodsName;
                private int goodsStatus;
                /**
                 * goodsCount, oneFubao and allFubao are not tied together: with oneFubao 4.0 and
                 * goodsCount 2, getAllFubao returns whatever was last set, not 8.0.
                 */
                private int goodsCount;
                private String createTime;
                private double allFubao;
                /**
                 * refundState and serviceType are plain ints with no mapping in this class; a new
                 * line reads 0 for both until they are set.
                 */
                private int refundState;
                private String goodsNo;
                private double oneFubao;
                private String shopOrder;
                private int supplierId;
                private int payWay;
                private int payState;
                private int serviceType;
                public int getServiceType() {
                    return serviceType;
                }

                public void setServiceType(int serviceType) {
                    this.serviceType = serviceType;
                }
                public int getRefundState() {
                    return refundState;
                }

                public void setRefundState(int refundState) {
                    this.refundState = refundState;
                }

                /**
                 * These two fields are declared after the accessors above; Java allows this, and
                 * every method of the class sees them whatever their position.
                 */
                private String memberId;
                private String goodsTitle;

                public void setDetailsId(String detailsId) {
                    this.detailsId = detailsId;
                }

                public void setMainPicture(String mainPicture) {
                    this.mainPicture = mainPicture;
                }

                public void setOrderNo(String orderNo) {
                    this.orderNo = orderNo;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setGoodsStatus(int goodsStatus) {
                    this.goodsStatus = goodsStatus;
                }

                public void setGoodsCount(int goodsCount) {
                    this.goodsCount = goodsCount;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public void setAllFubao(double allFubao) {
                    this.allFubao = allFubao;
                }

                public void setGoodsNo(String goodsNo) {
                    this.goodsNo = goodsNo;
                }

                public void setOneFubao(double oneFubao) {
                    this.oneFubao = oneFubao;
                }

                public void setShopOrder(String shopOrder) {
                    this.shopOrder = shopOrder;
                }

                public void setSupplierId(int supplierId) {
                    this.supplierId = supplierId;
                }

                public void setPayWay(int payWay) {
                    this.payWay = payWay;
                }

                public void setPayState(int payState) {
                    this.payState = payState;
                }

                public void setMemberId(String memberId) {
                    this.memberId = memberId;
                }

                public void setGoodsTitle(String goodsTitle) {
                    this.goodsTitle = goodsTitle;
                }

                public String getDetailsId() {
                    return detailsId;
                }

                public String getMainPicture() {
                    return mainPicture;
                }

                public String getOrderNo() {
                    return orderNo;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public int getGoodsStatus() {
                    return goodsStatus;
                }

                public int getGoodsCount() {
                    return goodsCount;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public double getAllFubao() {
                    return allFubao;
                }

                public String getGoodsNo() {
                    return goodsNo;
                }

                public double getOneFubao() {
                    return oneFubao;
                }

                public String getShopOrder() {
                    return shopOrder;
                }

                public int getSupplierId() {
                    return supplierId;
                }

                public int getPayWay() {
                    return payWay;
                }

                public int getPayState() {
                    return payState;
                }

                public String getMemberId() {
                    return memberId;
                }

                public String getGoodsTitle() {
                    return goodsTitle;
                }
            }
        }
    }
}
