/*
 * Models the reply for one goods evaluation's detail: a data object with goods and specification
 * names, shop logo and name, review text, labels, date, star score, and an image-id string beside
 * a list of images.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GoodsEvaluateDetailBean extends BaseBean {

    public DetailBean data;

    public class DetailBean {

        public int id;//	评议id
        public String goodsName;//	商品名
        public String normsName;//	规格名称
        public String supplierLog;//	店铺logo
        public String supplierName;//	店铺名称
        public String content;//	评价内容
        public List<String> commentsLabel;//评价标签
        public String commentDate;//	评价时间
        public float score;//	评价星级
        public String imagePaths;//	评价图片id
        public List<String> imagePath;//	评论图片
    }
}
