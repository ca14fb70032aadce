package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 首页附近商家列表
 */
public class WHomeNearbyBean extends BaseBean {

    private ArrayList<HomeNearbyBean> data;

    public ArrayList<HomeNearbyBean> getData() {
        return data;
    }

    public static class HomeNearbyBean {
        private int supplierId;
        private String supplierName;
        private String supplierAddress;
        private String backgroundimage;
        private String dis;
        private float score;
        private double consumptionDiscount;
        private ArrayList<ShopService> shopsupplierServiceApp;

        public int getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getSupplierAddress() {
            return supplierAddress;
        }

        public String getBackgroundimage() {
            return backgroundimage;
        }

        public String getDis() {
            return dis;
        }

        public float getScore() {
            return score;
        }

        public double getConsumptionDiscount() {
            return consumptionDiscount;
        }

        public ArrayList<ShopService> getShopsupplierServiceApp() {
            return shopsupplierServiceApp;
        }

        /**
         * 商家服务图标
         */
        public static class ShopService {
            public String imgUrl;
            public String time;
        }
    }
}
