/*
 * Models one page of evaluation summaries. data holds count and a list of Evaluate rows, each with
 * shop logo and name, text, star score and time, but no goods name or images.
 */
package com.zenriren.provincefubao.module.my.evaluate.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class BusinessEvaluateListBean extends BaseBean {

    public EvaluateBean data;

    public class EvaluateBean {

        public int count;//	总页数
        public List<Evaluate> list;
    }

    public class Evaluate {

        public int id;//	评价id
        public String supplierLog;//	店铺logo
        public String supplierName;//	店铺名
        public String content;//	评价内容
        public float score;//	评价星级
        public String times;//	评价时间
    }
}
