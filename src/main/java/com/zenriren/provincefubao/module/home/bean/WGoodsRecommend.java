/*
 * Extends BaseBean with a public data list of GoodsRecommend entries holding string descriptors,
 * double prices and an int.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WGoodsRecommend extends BaseBean {
	public ArrayList<GoodsRecommend> data;

	public class GoodsRecommend {
		/**
		 * Id and Integral are capitalized field names and must be accessed exactly as written.
		 */
		public String Id;
		public String mainPicture;
		/** 商品名称*/
		public String goodsName;
		public String goodsTitle;
		public String goodsTypeCode;
		public String goodsTypeName;
		public String brandName;
		/** 商品编码*/
		public String goodsNo;
		/** 原价*/
		public double oldPrice;
		/** 新的价格*/
		public double newPrice;
		/**
		 * salePrice is double like the other prices here, but it sits beside them without a
		 * description of its own.
		 */
		public double salePrice;
		/** 可抵金额*/
		public double priceDifferences;
		public int Integral;
	}

}
