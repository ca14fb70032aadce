/*
 * Holds a paged list of orders, each with its goods lines, in three nested layers: the outer bean
 * carries one DataEntity, DataEntity carries paging counters, a member id and a list of ListEntity
 * orders, and each ListEntity carries a list of DetailsListEntity goods lines. Every accessor only
 * stores or returns its field, with no checks, conversion or derived values, so whatever is passed
 * to the setters decides the contents. Callers read it top-down through getData, getList and then
 * getDetailsList for each order, checking each step for null, since references that were never set
 * stay null.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * Adds one field, data, to BaseBean; data stays null until setData is called, so getData can
 * return null.
 */
public class FuBaoAfterSaleBean extends BaseBean {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Page wrapper for the order list; as a static nested class it needs no outer instance and can
     * be built on its own. last, start and count are plain ints held as given, and nothing here
     * relates them to the size of list.
     */
    public static class DataEntity {
        private int last;
        private int start;
        private int count;
        /**
         * Member id at page level; each ListEntity and DetailsListEntity keeps its own memberId,
         * and nothing here keeps the three equal.
         */
        private String memberId;
        /**
         * Null until setList is called; setList keeps the caller's list reference rather than a
         * copy, so later changes to that list show through getList.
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
         * Both a null list and an empty list are possible results, so code that iterates the
         * orders has to handle null separately.
         */
        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One order; no method derives one field from another, so allFubao is not recomputed from
         * detailsList and orderStateName is not derived from orderState. Unset numbers read as 0
         * or 0.0 and unset strings as null.
         */
        public static class ListEntity {
            private String shopOrder;
            private int supplierId;
            private String memName;
            private String memMobile;
            /**
             * The accessors use the same spelling as this field, so the field, getMemAddres and
             * setMemAddres have to change together.
             */
            private String memAddres;
            private int payWay;
            private String supplierNo;
            private String supplierPhone;
            private int payState;
            /**
             * allFubao and deducFubao are independent values; setting deducFubao to 5.0, for
             * example, leaves allFubao unchanged, and no difference between them is computed here.
             */
            private double allFubao;
            private double deducFubao;
            private int orderState;
            /**
             * allMoney and deducMoney, like the pair above, are stored as given and never combined
             * by this class.
             */
            private double allMoney;
            private double deducMoney;
            /**
             * Kept as a string with no parsing or format check, so any comparison made on it is
             * textual, not by time.
             */
            private String createTime;
            private double allPost;
            /**
             * memberMobile is held separately from memMobile; setting one never updates the other.
             */
            private String memberMobile;
            private String memberId;
            /**
             * orderStateName is not derived from orderState: setOrderState(3), for example, leaves
             * the name as it was.
             */
            private String orderStateName;
            /**
             * Goods lines of this order; null until setDetailsList is called, and the stored
             * reference is the caller's own list.
             */
            private List<DetailsListEntity> detailsList;

            public void setShopOrder(String shopOrder) {
                this.shopOrder = shopOrder;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setMemName(String memName) {
                this.memName = memName;
            }

            public void setMemMobile(String memMobile) {
                this.memMobile = memMobile;
            }

            public void setMemAddres(String memAddres) {
                this.memAddres = memAddres;
            }

            public void setPayWay(int payWay) {
                this.payWay = payWay;
            }

            public void setSupplierNo(String supplierNo) {
                this.supplierNo = supplierNo;
            }

            public void setSupplierPhone(String supplierPhone) {
                this.supplierPhone = supplierPhone;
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

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setAllPost(double allPost) {
                this.allPost = allPost;
            }

            public void setMemberMobile(String memberMobile) {
                this.memberMobile = memberMobile;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setOrderStateName(String orderStateName) {
                this.orderStateName = orderStateName;
            }

            public void setDetailsList(List<DetailsListEntity> detailsList) {
                this.detailsList = detailsList;
            }

            public String getShopOrder() {
                return shopOrder;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getMemName() {
                return memName;
            }

            public String getMemMobile() {
                return memMobile;
            }

            public String getMemAddres() {
                return memAddres;
            }

            public int getPayWay() {
                return payWay;
            }

            public String getSupplierNo() {
                return supplierNo;
            }

            public String getSupplierPhone() {
                return supplierPhone;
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

            public String getCreateTime() {
                return createTime;
            }

            public double getAllPost() {
                return allPost;
            }

            public String getMemberMobile() {
                return memberMobile;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getOrderStateName() {
                return orderStateName;
            }

            public List<DetailsListEntity> getDetailsList() {
                return detailsList;
            }

            /**
             * One goods line; its shopOrder, supplierId, payWay, payState and memberId repeat
             * fields of the enclosing order but are stored separately, so a line can disagree with
             * its order.
             */
            public static class DetailsListEntity {
                private String detailsId;
                private String mainPicture;
                private String orderNo;
                private String goodsName;
                private int goodsStatus;
                /**
                 * goodsCount, oneFubao and allFubao are not linked: with oneFubao 2.5 and
                 * goodsCount 3, getAllFubao still returns whatever was last set, not 7.5.
                 */
                private int goodsCount;
                /**
                 * This line's own createTime, independent of the enclosing order's createTime.
                 */
                private String createTime;
                private double allFubao;
                private String goodsNo;
                private double oneFubao;
                private String shopOrder;
                private int supplierId;
                private int payWay;
                private int payState;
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
