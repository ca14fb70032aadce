/*
 * Wraps a list of ICGoodsImages in data, added to BaseBean; each entry holds one detailsPicture
 * string.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WICGoodsImages extends BaseBean {
    private ArrayList<ICGoodsImages> data;

    public ArrayList<ICGoodsImages> getData() {
        return data;
    }

    public void setData(ArrayList<ICGoodsImages> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each image entry needs an enclosing WICGoodsImages instance to be
     * created.
     */
    public class ICGoodsImages {
        private String detailsPicture;

        @Override
        public String toString() {
            return "ICGoodsImages{" +
                    "detailsPicture='" + detailsPicture + '\'' +
                    '}';
        }

        public String getDetailsPicture() {
            return detailsPicture;
        }

        public void setDetailsPicture(String detailsPicture) {
            this.detailsPicture = detailsPicture;
        }
    }
}
