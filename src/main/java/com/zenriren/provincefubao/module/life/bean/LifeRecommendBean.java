/*
 * Holds recommended life packages: data lists RecommendBean entries. Each entry has ids, a
 * creation time, old and new prices, title and text fields, a time, sold, can-sale and total
 * counts, main and other picture paths, a sort value and a state string.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class LifeRecommendBean extends BaseBean{

    public ArrayList<RecommendBean> data;

    public class RecommendBean{
        public String id;
        public String createDateTime;
        public String isDisplay;
        /**
         * The supplier id is an int here, while the entry's own id is a string.
         */
        public int supplierId;
        public double oldPrice;
        public double newPrice;
        public String normsTitle;
        public String normsName;
        public String normsIntroduce;
        public String normsSubtitle;
        public String normsRemark;
        public String normsTime;
        /**
         * The sold, can-sale and total counts are independent ints; nothing keeps them consistent
         * here.
         */
        public int normsSaledCount;
        public int normsCanSaleCount;
        public String normsMainPicture;
        public int sort;
        public String normsState;
        public int normsCount;
        public int commentId;
        public String normsPicture;
    }
}
