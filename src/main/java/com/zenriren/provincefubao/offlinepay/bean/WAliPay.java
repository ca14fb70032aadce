/*
 * Holds an alipay string and an order number under data, beside the fields inherited from
 * BaseBean.
 */
package com.zenriren.provincefubao.offlinepay.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class WAliPay extends BaseBean{
	public AliPay data;
     public class AliPay{
    	public String alipay;
    	public String orderNo;
     }
}
