/*
 * Models a response whose data is a list of labels, each with a String id and a labelName.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class OrderEvaluateLabelData extends BaseBean {
    public class OrderEvaluateLabelBean{
        public String id;
        public String labelName;
    }
    public List<OrderEvaluateLabelBean> data;
}
