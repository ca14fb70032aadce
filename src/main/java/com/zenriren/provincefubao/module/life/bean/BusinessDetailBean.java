/*
 * Holds the detail of one business: data wraps a BusinessData. That object has lists of supplier
 * details, recommended goods from LifeRecommendBean, comments, service entries and comment counts,
 * plus an int collect flag and a code image path. Every nested type is a public-field holder with
 * no logic, so values are neither computed nor checked here.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailBean extends BaseBean{


    /**
     * Stays null until whatever fills this object sets it, so readers must check it first.
     */
    public BusinessData data;

    public class BusinessService{

        public String time;
        public String imgUrl;

    }

    /**
     * One pay-code entry: an image path, the supplier name and id, a double trading limit and an
     * int flag.
     */
    public class Qcode{
        public String payCodeImgPath;
        public String supplierName;
        public double maxTradingLimit;
        public int supplierId;
        public int isNot;
    }

    /**
     * A supplier record with text, rating, sales, location, contact and opening-time fields, plus
     * its list of pay codes.
     */
    public class SupplierBean{
        public String supplierName;
        public String business;
        public String dis;
        public int recommend;
        public int acclaims;
        public int supplierId;
        public String profile;
        public String profileimg;
        public String backgroundimage;
        public float score;
        public int sales;
        public String supplierLog;
        /**
         * Latitude and longitude are kept as doubles and are not range-checked here.
         */
        public double latitude;
        public double longitude;
        public int category;
        public String supplierAddress;
        public String phone;
        public float discount;
        public String typeName;
        public String startTime;
        public String endTime;
        public String contact;
        public int optimization;
        public ArrayList<Qcode> payCode;

    }

    public class CommentConutBean{
        public int count;
    }
    public class BusinessData{
        /**
         * The supplier detail comes as a list, so code that shows one supplier must first check
         * that the list is not empty.
         */
        public ArrayList<SupplierBean> supplierDetail;
        public ArrayList<LifeRecommendBean.RecommendBean> recommendedGoods;
        public ArrayList<CommentBean> commentsDetail;
        public ArrayList<BusinessService> shopsupplierServiceApp;
        /**
         * Comment counts also come as a list, even though each element holds a single int.
         */
        public ArrayList<CommentConutBean> commentsNum;
        public int whetherCollect;
        public String dcCodeImg;
    }

    /**
     * One comment with member fields, text, an image path string, a list of label strings, a float
     * score and an int level.
     */
    public class CommentBean{
        public String memberId;
        public String memberName;
        public String memberHeadPortrait;
        public int id;
        public String content;
        public String imagePaths;
        public String commentDate;
        public String normsId;
        public List<String> commentsLabel;
        public float score;
        public int level;
    }

}
