/*
 * Holds recommended suppliers: data lists RecommendBean entries. Each entry has the supplier's id,
 * name, address and background image, a float score and discount, sales, and recommend and acclaim
 * counters.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class BusinessRecommendBean extends BaseBean{

    public ArrayList<RecommendBean> data;

    public class RecommendBean {
        public String backgroundimage;
        public float score;
        public int sales;
        public float discount;
        public int acclaims;
        public int supplierId;
        public String profile;
        public int type;
        public int recommend;
        public int category;
        public String supplierName;
        public String supplierAddress;

    }
}
