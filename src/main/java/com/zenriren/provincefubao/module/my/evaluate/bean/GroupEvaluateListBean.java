/*
 * Models one page of evaluations whose rows carry a goods picture (normsPicture) rather than a
 * shop logo, along with goods and shop names, text, star score, commentDate and a separate times
 * string.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GroupEvaluateListBean extends BaseBean {

    public EvaluateBean data;

    public class EvaluateBean {

        public int count;//	总页数
        public List<Evaluate> list;
    }

    public class Evaluate {

        public int id;//	评价id
        public String goodsName;//	商品名
        public String normsPicture;//	商品图片
        public String supplierName;//	店铺名称
        public String content;//	评价内容
        public float score;//	评价星级
        public String commentDate;//	评价时间
        public String times;//随机分钟
    }
}
