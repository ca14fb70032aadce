/*
 * Response model for wallet balances: data nests the wallet Money block, with money and
 * specialmoney as strings and fuBao, fuBaoFreeze, freezem and rebate as doubles. Next to it sit
 * the voucher string and the two giveCoupon doubles.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 钱包balance(余额,福道,代金券,补贴余额)
 */
 public class WBalance extends BaseBean {

  public Balance data;

  public class Balance {
    public Money wallet; // 得宝币余额（钱包）
    public String voucher; // 代金券
    public double giveCouponResidue; // 剩余赠送代金券
    public double giveCoupon; //赠送代金券

    public class Money {
      public String money; // 得宝币（钱包）
      public double fuBao;  //福道（可用）
      public double fuBaoFreeze; //福道（冻结）
      public String specialmoney; //特殊金额
      public double freezem; //冻结金额
      public double rebate;//补贴金额
    }

  }
}
