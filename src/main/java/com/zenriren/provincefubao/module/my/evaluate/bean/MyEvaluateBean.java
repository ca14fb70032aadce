/*
 * Models a reply whose data is a list of evaluation entries rather than a single object. Each
 * entry links an order, goods and specification to its review, and keeps imagePath as one string,
 * not a list.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MyEvaluateBean extends BaseBean {

    public List<LifeOrderBean> data;

    public class LifeOrderBean {

        public int id;//		评价id
        public String ordersId;//	订单id
        public String goodsId;//	商品id
        public String goodsName;//	商品名称
        public String lifenormsId;//		商品规格id
        public String normsName;//	商品规格名称
        public String content;//	评价内容
        public String commentDate;//	评论时间
        public float score;//	评分
        public List<String> commentsLabel;//评价标签
        public String imagePath;//	评价图片
        public String mainPicture;//	商品图片
        public String normsMainPicture;

        /**
         * goodsTitle and normsTitle are kept as fields separate from goodsName and normsName, so a
         * reply may fill either pair.
         */
        public String goodsTitle;//	商品名称
        public String normsTitle;//	商品规格名称
    }
}
