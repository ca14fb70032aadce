/*
 * Models one page of goods evaluations. data holds count and a list of Evaluate rows, each with
 * shop, goods name, text, labels, star score and two separate time strings, commentDate and times.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GoodsEvaluateListBean extends BaseBean {

    public EvaluateBean data;

    public class EvaluateBean {

        public int count;//	总页数
        public List<Evaluate> list;
    }

    public class Evaluate {

        public int id;//	评论id
        public String supplierLog;//	店铺logo
        public String supplierName;//	店铺名
        public String goodsName;//	商品名
        public String content;//	评价内容
        public List<String> commentsLabel;//评价标签
        public float score;//	评价星级
        public String commentDate;//	评价时间
        public String times;//评论天数
    }
}
