/*
 * Response wrapper that adds a ShopCart payload to BaseBean: the cart's total item number plus its
 * list of Business sections. ShopCart is an inner class, so each instance belongs to a WShopCart.
 */
package com.zenriren.provincefubao.shop.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 购物车商品列表
 */
public class WShopCart extends BaseBean {

    private ShopCart data;


    public ShopCart getData() {
        return data;
    }


    public void setData(ShopCart data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WShopCart{" +
                "data=" + data +
                '}';
    }

    public class ShopCart {
        //购物车商品数量
        private int AllNum;

        //商家列表
        private ArrayList<Business> list;


        /**
         * AllNum is stored as received and never recomputed from the list, so it can differ from
         * the sum of the sections' item counts.
         */
        public int getAllNum() {
            return AllNum;
        }

        public void setAllNum(int allNum) {
            AllNum = allNum;
        }

        public ArrayList<Business> getList() {
            return list;
        }

        public void setList(ArrayList<Business> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "ShopCart{" +
                    "AllNum=" + AllNum +
                    ", list=" + list +
                    '}';
        }
    }


}
