/*
 * Holds payment limits under a private data field that is reached only through its getter and
 * setter. The limits object carries two float maximum amounts and nested month and day records,
 * each pairing a running total with a limit. All the nested classes are inner (non-static)
 * classes, so each Month or Day belongs to an enclosing Paylimit instance.
 */
package com.zenriren.provincefubao.offlinepay.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class WPaylimit extends BaseBean{
   private Paylimit data;
   public Paylimit getData() {
	return data;
}
public void setData(Paylimit data) {
	this.data = data;
}
   public class Paylimit{
	   
	   /**
	    * The two maximums are floats, while the month and day totals and limits below are Strings,
	    * so comparing one with the other means parsing the strings first.
	    */
	   private float aLiMaxMoney;
	   private float wxMaxMoney;
	   
	   private Month month;
	   private Day day;
	   public float getaLiMaxMoney() {
		return aLiMaxMoney;
	   }
	   public void setaLiMaxMoney(float aLiMaxMoney) {
		this.aLiMaxMoney = aLiMaxMoney;
	   }
	   public float getWxMaxMoney() {
		return wxMaxMoney;
	   }
	   public void setWxMaxMoney(float wxMaxMoney) {
		this.wxMaxMoney = wxMaxMoney;
	   }
	public Month getMonth() {
		return month;
	}
	public void setMonth(Month month) {
		this.month = month;
	}
	public Day getDay() {
		return day;
	}
	public void setDay(Day day) {
		this.day = day;
	}
	   public class Month{
		   /**
		    * Total and limit are both kept as Strings, and nothing here checks that they hold
		    * numbers.
		    */
		   private String monthTotal;
		   private String moneyLimit;
		public String getMonthTotal() {
			return monthTotal;
		}
		public void setMonthTotal(String monthTotal) {
			this.monthTotal = monthTotal;
		}
		public String getMoneyLimit() {
			return moneyLimit;
		}
		public void setMoneyLimit(String moneyLimit) {
			this.moneyLimit = moneyLimit;
		}
		   
	   }
	   public class Day{
		   /**
		    * Same String shape as Month, so day and month limits can be read the same way.
		    */
		   private String dayTotal;
		   private String moneyLimit;
		public String getDayTotal() {
			return dayTotal;
		}
		public void setDayTotal(String dayTotal) {
			this.dayTotal = dayTotal;
		}
		public String getMoneyLimit() {
			return moneyLimit;
		}
		public void setMoneyLimit(String moneyLimit) {
			this.moneyLimit = moneyLimit;
		}
		   
	   }
   }
}
