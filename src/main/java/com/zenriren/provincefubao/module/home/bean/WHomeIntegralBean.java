/*
 * Extends BaseBean with one HomeIntegralData object behind getData and setData. That object holds
 * an icon string and a list of HomeIntegralList records, and each record keeps many private
 * string, int and float fields behind one getter and one setter per field. The nested classes are
 * non-static inner classes, so a HomeIntegralList needs a HomeIntegralData, which in turn needs a
 * WHomeIntegralBean.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WHomeIntegralBean extends BaseBean {

	private HomeIntegralData data;

	public HomeIntegralData getData() {
		return data;
	}

	public void setData(HomeIntegralData data) {
		this.data = data;
	}

	public class HomeIntegralData {
		/**
		 * The field name is capitalized, so it differs from the setter parameter integralIcon.
		 */
		private String IntegralIcon;
		private ArrayList<HomeIntegralList> list;
		public String getIntegralIcon() {
			return IntegralIcon;
		}
		public void setIntegralIcon(String integralIcon) {
			// Assigns without this because the capitalized field name does not clash with the
			// lowercase parameter.
			IntegralIcon = integralIcon;
		}
		/**
		 * Returns the stored list reference itself, so callers that change it change this object's
		 * list; it is null until set.
		 */
		public ArrayList<HomeIntegralList> getList() {
			return list;
		}
		public void setList(ArrayList<HomeIntegralList> list) {
			this.list = list;
		}

		public class HomeIntegralList {
			/**
			 * Fifteen string fields in one declaration, each null until its setter runs; picture1
			 * through picture5 are separate fields rather than an array.
			 */
			private String mainPicture,goodsTitle,goodsName,goodsTypeCode,goodsTypeName,parentId,normsContent,
			                goodsSubtitle,goodsIntroduce, picture1, picture2, picture3, picture4, picture5,
			                brandName;
			/**
			 * The prices use different types: oldPrice is an int while newPrice and salePrice
			 * below are float, so an old price such as 19.9 cannot be held here.
			 */
			private int    supplierId,normsId, oldPrice,goodsSaledCount,Integral;
			/**
			 * goodId is a String, while supplierId and normsId are ints.
			 */
			private String goodId;
			private float newPrice,salePrice;
			
			public String getMainPicture() {
				return mainPicture;
			}
			public void setMainPicture(String mainPicture) {
				this.mainPicture = mainPicture;
			}
			public String getGoodsTitle() {
				return goodsTitle;
			}
			public void setGoodsTitle(String goodsTitle) {
				this.goodsTitle = goodsTitle;
			}
			/**
			 * Reads the capitalized Integral field, which defaults to 0 when never set.
			 */
			public int getIntegral() {
				return Integral;
			}
			public void setIntegral(int integral) {
				// Assigns the field without this because its capitalized name differs from the
				// parameter integral.
				Integral = integral;
			}
			public String getBrandName() {
				return brandName;
			}
			public void setBrandName(String brandName) {
				this.brandName = brandName;
			}
			public String getGoodsTypeCode() {
				return goodsTypeCode;
			}
			public void setGoodsTypeCode(String goodsTypeCode) {
				this.goodsTypeCode = goodsTypeCode;
			}
			public String getGoodsTypeName() {
				return goodsTypeName;
			}
			public void setGoodsTypeName(String goodsTypeName) {
				this.goodsTypeName = goodsTypeName;
			}
			public String getGoodId() {
				return goodId;
			}
			public void setGoodId(String goodId) {
				this.goodId = goodId;
			}
			public String getParentId() {
				return parentId;
			}
			public void setParentId(String parentId) {
				this.parentId = parentId;
			}
			public String getNormsContent() {
				return normsContent;
			}
			public void setNormsContent(String normsContent) {
				this.normsContent = normsContent;
			}
			public String getGoodsSubtitle() {
				return goodsSubtitle;
			}
			public void setGoodsSubtitle(String goodsSubtitle) {
				this.goodsSubtitle = goodsSubtitle;
			}
			public String getGoodsIntroduce() {
				return goodsIntroduce;
			}
			public void setGoodsIntroduce(String goodsIntroduce) {
				this.goodsIntroduce = goodsIntroduce;
			}
			public String getGoodsName() {
				return goodsName;
			}
			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}
			public String getPicture1() {
				return picture1;
			}
			public void setPicture1(String picture1) {
				this.picture1 = picture1;
			}
			public String getPicture2() {
				return picture2;
			}
			public void setPicture2(String picture2) {
				this.picture2 = picture2;
			}
			public String getPicture3() {
				return picture3;
			}
			public void setPicture3(String picture3) {
				this.picture3 = picture3;
			}
			public String getPicture4() {
				return picture4;
			}
			public void setPicture4(String picture4) {
				this.picture4 = picture4;
			}
			public String getPicture5() {
				return picture5;
			}
			public void setPicture5(String picture5) {
				this.picture5 = picture5;
			}
			public int getSupplierId() {
				return supplierId;
			}
			public void setSupplierId(int supplierId) {
				this.supplierId = supplierId;
			}
			public int getNormsId() {
				return normsId;
			}
			public void setNormsId(int normsId) {
				this.normsId = normsId;
			}
			/**
			 * Returns an int; mixing it with getNewPrice in arithmetic promotes the result to
			 * float.
			 */
			public int getOldPrice() {
				return oldPrice;
			}
			public void setOldPrice(int oldPrice) {
				this.oldPrice = oldPrice;
			}
			public int getGoodsSaledCount() {
				return goodsSaledCount;
			}
			public void setGoodsSaledCount(int goodsSaledCount) {
				this.goodsSaledCount = goodsSaledCount;
			}

			public float getSalePrice() {
				return salePrice;
			}

			public void setSalePrice(float salePrice) {
				this.salePrice = salePrice;
			}

			/**
			 * float precision means a value like 0.1 is approximate; round it before display.
			 */
			public float getNewPrice() {
				return newPrice;
			}

			public void setNewPrice(float newPrice) {
				this.newPrice = newPrice;
			}
		}
	}

}
