/*
 * Holds a business list whose data is a list of BusinessData rows. Each row has an itemType next
 * to fields for a supplier, recommended goods, comments and a meal list. The rows reuse types from
 * sibling beans: LifeRecommendBean.RecommendBean for goods, BusinessDetailBean.CommentBean for
 * comments and BusinessDetailRecommendBean.DataEntity for meals.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessListDetailBean extends BaseBean{


    public ArrayList<BusinessData> data;

    /**
     * Has the same fields as BusinessDetailBean.SupplierBean except startTime, endTime and
     * payCode. The two are separate types and cannot be assigned to each other.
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
        public double latitude;
        public double longitude;
        public int category;
        public String supplierAddress;
        public String phone;
        public float discount;
        public String typeName;
        public String contact;
        public int optimization;

    }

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

    public static class DataEntity {
        private int ShoppCarCount;
        private int goodsCarCount;
        private String goodsNo;
        private String goodsImg;
        private String supplierName;
        private double oldPrice;
        private String goodsTypeName;
        private String supplierNo;
        private String mainPicture;
        private int sort;
        private double newPrice;
        private int goodsType;
        private String createDateTime;
        private String goodsSubtitle;
        private int goodsCount;
        private int goodsSaledCount;
        private String goodsTitle;
        private int typeId;
        private String goodsName;
        private int status;
    }

    /**
     * One list row; each payload field is null until it is set.
     */
    public class BusinessData{
        public SupplierBean supplierBean;
        /**
         * Nothing here ties an itemType value to which payload fields are filled; that mapping
         * belongs to the code that reads the rows.
         */
        public int itemType;
        public ArrayList<LifeRecommendBean.RecommendBean> recommendedGoods;
        /**
         * Declared with BusinessDetailBean.CommentBean, so its elements are that type, not this
         * class's CommentBean.
         */
        public ArrayList<BusinessDetailBean.CommentBean> commentsDetail;
        /**
         * DataEntity keeps its fields private, so meal entries are read through their getters.
         */
        public List<BusinessDetailRecommendBean.DataEntity> meal;
    }

}
