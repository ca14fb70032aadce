/*
 * Response model for consumed coin records; each entry carries the consumed amount, a running
 * total, order number, type and date, and both amounts default to 0.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * @description 消耗的得宝币记录
 */
public class MemberBountyRecodeData extends BaseBean {
	public List<MemberBountyRecodeBean> data;

	public class MemberBountyRecodeBean {

		public double moneyfee = 0; //消耗的得宝币 金额
		public double moneySum = 0; //累计消耗的金额
		public String orderNo; // 订单编号
		public String subject; //类型
		public String opdate; //日期

	}
}
