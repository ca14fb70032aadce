/*
 * Holds a merchant-favourites list response: the BaseBean fields plus a list of favourited
 * merchants, each with ids, name, image, status, two discount values, sales count and score.
 */
package com.zenriren.provincefubao.module.my.collection.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 *  商家收藏列表 bean
 */
public class BusinessCollectionAllData extends BaseBean {

    public List<BusinessCollectionBean> data;

    public class BusinessCollectionBean{
        public String id;//ID
        public String supplierId;//商家id
        public String supplierName;//商家名称
        public String backgroundimage;//图片
        public String status;//状态
        public double consumptionDiscount;//消费折扣
        public String goodsSaledCount;//销售数量
        public double discount;//积分折扣
        public float score;//评分
    }
}
