/*
 * Models one evaluation's detail: data holds goods name, score, text, date, a single imagePath
 * string and a commentsLabel list.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MyEvaluateDetailBean extends BaseBean {

    public DetailBean data;

    public class DetailBean {
        public String goodsName;//商品名称
        public float score;//评分
        public String content;//评价内容
        public String commentDate;//评论时间
        public String imagePath;//评论图片
        public List<String> commentsLabel;
    }
}
