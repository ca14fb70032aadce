/*
 * Models a goods detail reply: the BaseBean subclass holds one SaleDetails in data, and
 * SaleDetails groups an int flag with a GoodsNormsBean list and a GoodsDetailBean list. Values are
 * stored and returned unchanged.
 */
package com.zenriren.provincefubao.module.sale.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 商品详情
 */

public class WSaleDetails extends BaseBean{

    /**
     * Non-static inner class, so Java code can create one only through an enclosing WSaleDetails
     * instance.
     */
    public class SaleDetails{
        @Override
        public String toString() {
            // The lists print through ArrayList's toString: each GoodsNormsBean shows its own
            // partial text, while GoodsDetailBean has no override and prints as class name and
            // hash; a null list prints null.
            return "SaleDetails{" +
                    "whetherCollect=" + whetherCollect +
                    ", goodsNorms=" + goodsNorms +
                    ", goodsDetail=" + goodsDetail +
                    '}';
        }

        private int whetherCollect;
        private ArrayList<GoodsNormsBean> goodsNorms;
        private ArrayList<GoodsDetailBean> goodsDetail;

        public int getWhetherCollect() {
            return whetherCollect;
        }

        public void setWhetherCollect(int whetherCollect) {
            this.whetherCollect = whetherCollect;
        }

        /**
         * Returns the stored list itself, so a caller's changes to it show up in this object.
         */
        public ArrayList<GoodsNormsBean> getGoodsNorms() {
            return goodsNorms;
        }

        public void setGoodsNorms(ArrayList<GoodsNormsBean> goodsNorms) {
            this.goodsNorms = goodsNorms;
        }

        public ArrayList<GoodsDetailBean> getGoodsDetail() {
            return goodsDetail;
        }

        public void setGoodsDetail(ArrayList<GoodsDetailBean> goodsDetail) {
            this.goodsDetail = goodsDetail;
        }
    }

    private SaleDetails data;

    public SaleDetails getData() {
        return data;
    }

    public void setData(SaleDetails data) {
        this.data = data;
    }
}
