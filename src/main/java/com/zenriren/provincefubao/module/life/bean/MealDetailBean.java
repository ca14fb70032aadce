/*
 * Holds a meal detail response. Its data wraps two lists of the same spec entry type plus a
 * collect flag. Each entry is a flat set of public spec, price, sales, score and supplier fields
 * with no logic.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MealDetailBean extends BaseBean {

    public MealBean data;

    public class MealBean {

        /**
         * lifeGoodsDetail and lifeNormsList share the DetailBean type, so code that reads one list
         * can read the other.
         */
        public ArrayList<MealDetailBean.DetailBean> lifeGoodsDetail;
        public ArrayList<MealDetailBean.DetailBean> lifeNormsList;
        /**
         * This is kept as an int rather than a boolean, and the code here gives its values no
         * meaning.
         */
        public int whetherCollect;

    }

    public class DetailBean implements Serializable {

        public String normsName;
        public String normsIntroduce;
        public String backgroundimage;
        public double discount;
        public String normsMainPicture;
        public String normsPicture;
        public int supplierId;
        public String normsSubtitle;
        public String normsState;
        public String normsTitle;
        public int normsCanSaleCount;
        public String isDisplay;
        public int sales;
        public int normsSaledCount;
        public double userBuyAward;
        public String supplierName;
        public String profile;
        public float score;
        /**
         * The entry id is a String here, unlike the int ids in the other beans of this package.
         */
        public String id;
        public double oldPrice;
        public int commentId;
        public int normsCount;
        public double newPrice;
        public String normsRemark;
        public String normsTime;
        public String supplierLog;


    }

}
