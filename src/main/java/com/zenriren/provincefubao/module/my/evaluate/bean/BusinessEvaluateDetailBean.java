/*
 * Models the reply for a single evaluation's detail: one data object with the goods and shop, the
 * review text, star score, labels and time, and an image-id string beside a list of images.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class BusinessEvaluateDetailBean extends BaseBean {

    public DetailBean data;

    public class DetailBean {

        public int id;//	评价id
        public String goodsName;//	商品名
        public String supplierLog;//	店铺logo
        public String supplierName;//	店铺名称
        public String content;//	评价内容
        public float score;//	评价星级
        public List<String> commentsLabel;//评价标签
        public String times;//	评价时间
        public String imagePaths;//	评价图片id
        public List<String> imagePath;//	评论图片
    }
}
