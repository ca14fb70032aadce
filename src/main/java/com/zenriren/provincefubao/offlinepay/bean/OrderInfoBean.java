/*
 * Holds an order record under data, beside the fields inherited from BaseBean; money is a double
 * while every other order field is a String.
 */
package com.zenriren.provincefubao.offlinepay.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class OrderInfoBean extends BaseBean {
	 public OrderInfo data;
       public class OrderInfo{
    	   public String payid;
    	   public String source;
    	   public String name;
    	   public String integral;
    	   public String payType;
    	   public double money;
       }
}
