/*
 * Response body of the recharge-record request: data holds the rows, while code and errorMessage,
 * which the activity reads, are inherited.
 */
package com.zenriren.provincefubao.module.my.recharge.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MyRechargeDetailBeanAllData extends BaseBean {
    public List<RechargeDetailBean> data;

    public class RechargeDetailBean {
        public String content;
        public String time;
        public String state;
        public String typeway;
        public String moneyFee;
    }
}
