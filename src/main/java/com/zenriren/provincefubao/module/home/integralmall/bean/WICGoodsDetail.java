/*
 * Wraps one ICGoodsDetail in data, added to BaseBean. The inner ICGoodsDetail groups an int
 * whetherCollect with a list of ICGoodsDetailBean and a list of ICGoodsNormsBean, and each level's
 * toString nests the next level's text.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WICGoodsDetail extends BaseBean {
    private ICGoodsDetail data;

    /**
     * Delegates to ICGoodsDetail.toString, which prints each list in ArrayList's bracketed form. A
     * null data prints as data=null.
     */
    @Override
    public String toString() {
        return "WICGoodsDetail{" +
                "data=" + data +
                '}';
    }

    public ICGoodsDetail getData() {
        return data;
    }

    public void setData(ICGoodsDetail data) {
        this.data = data;
    }


    /**
     * Inner and not static, so it must be created through a WICGoodsDetail instance.
     */
    public class ICGoodsDetail {
        private int whetherCollect;
        private ArrayList<ICGoodsDetailBean> goodsDetail;
        private ArrayList<ICGoodsNormsBean> goodsNorms;

        @Override
        public String toString() {
            return "ICGoodsDetail{" +
                    "whetherCollect=" + whetherCollect +
                    ", goodsDetail=" + goodsDetail +
                    ", goodsNorms=" + goodsNorms +
                    '}';
        }

        public int getWhetherCollect() {
            return whetherCollect;
        }

        public void setWhetherCollect(int whetherCollect) {
            this.whetherCollect = whetherCollect;
        }

        public ArrayList<ICGoodsDetailBean> getGoodsDetail() {
            return goodsDetail;
        }

        public void setGoodsDetail(ArrayList<ICGoodsDetailBean> goodsDetail) {
            this.goodsDetail = goodsDetail;
        }

        public ArrayList<ICGoodsNormsBean> getGoodsNorms() {
            return goodsNorms;
        }

        public void setGoodsNorms(ArrayList<ICGoodsNormsBean> goodsNorms) {
            this.goodsNorms = goodsNorms;
        }

    }
}
