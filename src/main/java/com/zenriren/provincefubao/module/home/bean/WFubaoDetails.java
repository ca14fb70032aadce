/*
 * Extends BaseBean with a single FubaoDetails object holding double prices and score, int counts
 * and status, many descriptive strings, and a list of nested Comments.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WFubaoDetails extends BaseBean {
	public FubaoDetails data;

	public class FubaoDetails {
		public double	  goodsScore;
		public double     oldPrice;
		public double     newPrice;
		public int	      goodsCount;
		public int	      goodSaledCount;
		public int	      initialSalesNumber;
		public int	      countNum;
		public int	      goodsType;
		public String goodsNo;
		public String mainPicture;
		public String detailsUrl;
		public String goodsName;
		public String goodsTitle;
		public String goodsSubtitle;
		public String	  goodsTypeName;
		public String	  goodNorms;
		/**
		 * yunFei is a String here, whereas FubaoGoodslist.Data declares it as float.
		 */
		public String	  yunFei;
		public String	  shopimage;
		public String	  supplierName;
		public String	  goodsImg;
		public String	  createDateTime;
		public int	  whetherCollect;
		public String	  subtitle;
		public int	  status;
		/**
		 * This record carries both a double goodsScore and a float score.
		 */
		public float	  score;
		public String	  TypeNamea;
		public int	  commentsCount;
		public ArrayList<Comments> memberComments;
		
		public class Comments{
			public String  memberName;
			public String  memberImg;
			public String  time;
			public String  content;
			public String  goodsNo;
			/**
			 * imagePath is a single String here, while FubaoEvaluate.Evaluate declares it as a
			 * list of strings.
			 */
			public String  imagePath;
			public float   score;
		}
	}

}
