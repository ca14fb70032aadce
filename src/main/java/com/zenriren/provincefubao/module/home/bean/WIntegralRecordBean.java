package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 积分兑换记录
 */
public class WIntegralRecordBean extends BaseBean {

    private ArrayList<IntegralRecordBean> data;

    public ArrayList<IntegralRecordBean> getData() {
        return data;
    }

    public static class IntegralRecordBean {
        private int orderDetailId;
        private String goodsName;
        private String mainPicture;
        private int integral;
        private int integralNum;
        private float price;
        private String orderStateTime;

        public int getOrderDetailId() {
            return orderDetailId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public int getIntegral() {
            return integral;
        }

        public int getIntegralNum() {
            return integralNum;
        }

        public float getPrice() {
            return price;
        }

        public String getOrderStateTime() {
            return orderStateTime;
        }
    }
}
