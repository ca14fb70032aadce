/*
 * Response model read by the withdrawal record screen: data holds the withdrawable and
 * non-withdrawable amounts as strings plus applyRecord, one page of records. The screen shows each
 * record's applytime, or audittime when applytime is empty.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * @description 得宝币提现数据
 */
public class WithdrawalsAllData extends BaseBean {
  public WithdrawalsBean data;

  public class WithdrawalsBean {
    public String canApply; // 可提现金额
    public String cannot; // 不可提现金额
    public List<ApplyRecordBean> applyRecord; // 提现记录
  }

  public class ApplyRecordBean {
    public String memberId;
    public String orderno; // 提现订单号
    public String cashfee; // 提现金额
    public String applytime; // 申请时间
    public String audittime; // 审核时间
    public String state; // 提现状态
  }
}
