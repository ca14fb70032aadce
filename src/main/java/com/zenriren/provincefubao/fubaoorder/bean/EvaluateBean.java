/*
 * Holds a goodsNo, a score kept as text and review content that starts as an empty string rather
 * than null.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

public class EvaluateBean {
	public String goodsNo;//商品id
	public String score;//商品评分
	public String content = "";//评论内容
}
