package com.zenriren.provincefubao.module.my.debaobi.bean;

/**
 * @description 转账记录
 */
public class TransferRecordBean {
  // 日期
	public long zyjsDate = 0;
  // batch_id
	public String zyjsBatchId;
  // 创建时间
	public long zyjsCreateTime = 0;
  // 操作员编号
	public String zyjsOptNo;
  // 笔数
	public String zyjsPrtNum;
  // 金额
	public float zyjsPrtMny;
  // 余额
	public float zyjsSurMny;
	/**
	 * Kept as a string, like the count above. Only dates and amounts are numeric, and they stay 0
	 * when absent.
	 */
	public String zyjsMntCount;

}
