package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点餐购物车
 */
public class WDCShopCart extends BaseBean {

    private DCShopCart data;

    public DCShopCart getData() {
        return data;
    }

    public static class DCShopCart {
        private ArrayList<ShopCart> list;

        public ArrayList<ShopCart> getList() {
            return list;
        }

        /**
         * Serializable: the cart screen hands the checked rows to the order screen as
         * "shopcart_list". choosed is the row's check box, kept on the client only.
         */
        public static class ShopCart implements Serializable {
            private int id;
            private String goodsNo;
            private String goodsName;
            private String mainPicture;
            private String supplierName;
            private int goodsStatus;
            private int goodsCount;
            private int kcGoodsCount;
            private double newPrice;
            private double oldPrice;
            private boolean choosed;

            public int getId() {
                return id;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getMainPicture() {
                return mainPicture;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public int getKcGoodsCount() {
                return kcGoodsCount;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
