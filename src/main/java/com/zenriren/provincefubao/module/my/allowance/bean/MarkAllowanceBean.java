/*
 * Holds three double amounts, each starting at 0, inside a wrapper that extends BaseBean.
 */
package com.zenriren.provincefubao.module.my.allowance.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class MarkAllowanceBean extends BaseBean {
    public TotalPrice data;
    public class TotalPrice {
        public double preMoney=0;
        public double prtMoney=0;
        public double surMoney=0;

    }
}
