package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 点餐订单详情
 */
public class WDCOrderDetails extends BaseBean {

    private DCOrderDetails data;

    public DCOrderDetails getData() {
        return data;
    }

    public static class DCOrderDetails {
        private String orderNo;
        private String createTime;
        private int supplierId;
        private String supplierName;
        private String memberName;
        private int payState;
        private String payStateName;
        private int payWay;
        private float allMoney;
        private double refundMoney;
        private String remark;
        private ArrayList<Commodity> list;

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getMemberName() {
            return memberName;
        }

        public int getPayState() {
            return payState;
        }

        public String getPayStateName() {
            return payStateName;
        }

        public int getPayWay() {
            return payWay;
        }

        public float getAllMoney() {
            return allMoney;
        }

        public double getRefundMoney() {
            return refundMoney;
        }

        public String getRemark() {
            return remark;
        }

        public ArrayList<Commodity> getList() {
            return list;
        }

        /**
         * 订单里的一件商品。goodsCount 是库存，orderGoodsCount 是下单数量。
         */
        public static class Commodity {
            private int id;
            private String goodsName;
            private String mainPicture;
            private int goodsStatus;
            private int goodsCount;
            private int orderGoodsCount;
            private double oldMoney;
            private double oneMoney;
            private int refundCount;
            private int refundState;
            private String refundStateName;

            public int getId() {
                return id;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getMainPicture() {
                return mainPicture;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public int getOrderGoodsCount() {
                return orderGoodsCount;
            }

            public double getOldMoney() {
                return oldMoney;
            }

            public double getOneMoney() {
                return oneMoney;
            }

            public int getRefundCount() {
                return refundCount;
            }

            public int getRefundState() {
                return refundState;
            }

            public String getRefundStateName() {
                return refundStateName;
            }
        }
    }
}
