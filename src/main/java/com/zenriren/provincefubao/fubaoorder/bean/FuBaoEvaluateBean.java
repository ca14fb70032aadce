/*
 * Holds an image string, a title, a refund state and a price in public fields, with no checks.
 */
package com.zenriren.provincefubao.fubaoorder.bean;

public class FuBaoEvaluateBean {
	public String img;
	public String title;
	public int refundState;
	public double price;
}
