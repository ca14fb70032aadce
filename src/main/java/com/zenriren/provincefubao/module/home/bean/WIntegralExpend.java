/*
 * Extends BaseBean with a private list of IntegralExpend entries, each an int moneyFee with
 * content and time strings. Both the wrapper and the entry override toString, so printing the
 * wrapper also prints each entry.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WIntegralExpend extends BaseBean {

	private ArrayList<IntegralExpend> data;

	public ArrayList<IntegralExpend> getData() {
		return data;
	}

	public void setData(ArrayList<IntegralExpend> data) {
		this.data = data;
	}

	/**
	 * ArrayList.toString calls each entry's toString, so the output looks like
	 * WIntegralExpend{data=[IntegralExpend{moneyFee=5, ...}]}; a null list prints as data=null.
	 */
	@Override
	public String toString() {
		return "WIntegralExpend{" +
				"data=" + data +
				'}';
	}

	public class IntegralExpend {
		/**
		 * moneyFee is an int, so it holds whole numbers only.
		 */
		private int moneyFee;
		/**
		 * time is kept as a String, not parsed, so any ordering by it is lexical.
		 */
		private String content,time;
		public int getMoneyFee() {
			return moneyFee;
		}
		public void setMoneyFee(int moneyFee) {
			this.moneyFee = moneyFee;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}

		@Override
		public String toString() {
			return "IntegralExpend{" +
					"moneyFee=" + moneyFee +
					", content='" + content + '\'' +
					", time='" + time + '\'' +
					'}';
		}
	}

}
