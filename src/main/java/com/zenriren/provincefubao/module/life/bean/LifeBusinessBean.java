/*
 * Holds businesses and their packages: data lists Business records. Each record has supplier
 * summary fields, a group of Good packages and a list of ShopServiceApp entries. Prices and score
 * here are floats, while the discount is a double.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class LifeBusinessBean extends BaseBean{

    public ArrayList<Business> data;

    public class Good{
        /**
         * Prices are floats here, while sibling beans use doubles for fields with the same names.
         */
        public float oldPrice;
        public float newPrice;
        public String normsIntroduce;
        public String normsSubtitle;
        public String normsTitle;
        public String normsName;
        public int commentId;
        /**
         * Display and state flags are kept as strings, so readers compare text, not booleans or
         * numbers.
         */
        public String isDisplay;
        public String normsPicture;
        public String normsState;
        public String id;
        /**
         * Sold, total and can-sale counts are independent ints; nothing links them here.
         */
        public int normsSaledCount;
        public int normsCount;
        public int normsCanSaleCount;

    }

    public class ShopServiceApp{
        public String imgUrl;
        /**
         * Time is a long here, whereas BusinessDetailBean.BusinessService keeps it as a string.
         */
        public long time;
    }

    public class Business{

        public String supplierName;
        public String dis;
        public float score;
        public String supplierAddrdess;
        public String backgroundimage;
        public int supplierId;
        public int sales;
        public String supplierLog;
        public ArrayList<Good> group;
        public ArrayList<ShopServiceApp> shopsupplierServiceApp;

        public double consumptionDiscount;
    }
}
