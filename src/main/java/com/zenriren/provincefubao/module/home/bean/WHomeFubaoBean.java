/*
 * Extends BaseBean with one HomeFubao object holding a picture string, a double price and a
 * goodsNo string.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class WHomeFubaoBean extends BaseBean {
	public HomeFubao data;

	public class HomeFubao {
		public String mainPicture;
		public double newPrice;
		public String goodsNo;
	}

}
