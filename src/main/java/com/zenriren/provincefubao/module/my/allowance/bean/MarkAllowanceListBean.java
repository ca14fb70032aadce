/*
 * Wraps a count kept as text and a list of allowance records under one BaseBean subclass; each
 * record carries its dates as long values and its amounts as doubles starting at 0.
 */
package com.zenriren.provincefubao.module.my.allowance.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * @methodNote：提成补贴bean
 */

public class MarkAllowanceListBean extends BaseBean {
    public MarkAllowanceBeanAllData data;

    public class MarkAllowanceBeanAllData {
        /**
         * Kept as a String, so callers must parse it before doing any arithmetic.
         */
        public String count;
        public List<MarkAllowanceItem> list;

    }

    public class MarkAllowanceItem {
        public long zyjsCreateTime=0;//创建时间
        public String zyjsBatchId;
        public String zyjsPrtNum;//会员ID
        public String zyjsOptNo;//操作编号
        public int zyjsStatus;//状态
        public double zyjsPrtMny=0;//补贴金额
        public double zyjsSurMny=0;//补贴累计
        public long zyjsPrtDate=0;//转账日期
        public long zyjsDate=0;//申请日期
        public double zyjsShdMny=0;//申请补贴金额
        public String zyjsMntCount;//转账月份
    }
}
