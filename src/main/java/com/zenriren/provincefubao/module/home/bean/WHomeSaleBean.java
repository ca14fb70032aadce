/*
 * Extends BaseBean with a private list of HomeSaleBean entries behind getData and setData. Each
 * entry keeps string identifiers and descriptors, int sale and status values, and four double
 * amounts. salePrice can be set through two overloads, one taking a primitive double and one
 * taking a boxed Double, and it is read back as a boxed Double.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WHomeSaleBean extends BaseBean {
	private ArrayList<HomeSaleBean> data;

	public ArrayList<HomeSaleBean> getData() {
		return data;
	}

	public void setData(ArrayList<HomeSaleBean> data) {
		this.data = data;
	}

	public class HomeSaleBean {
		private String mainPicture, goodsTitle, goodsName, id,goodsNo,fromType;
		private int sale, status;
		/**
		 * All four amounts are primitive doubles that default to 0.0, so an unset price reads back
		 * as 0.0, never null.
		 */
		private double oldPrice, priceDifferences,supCouponPrice,salePrice;

		public String getFromType() {
			return fromType;
		}

		public void setFromType(String fromType) {
			this.fromType = fromType;
		}

		/**
		 * The primitive overload; a call with a double literal such as 9.9 resolves here, and a
		 * Double argument resolves to the boxed overload below.
		 */
		public void setSalePrice(double salePrice) {
			this.salePrice = salePrice;
		}

		public double getPriceDifferences() {
			return priceDifferences;
		}

		public void setPriceDifferences(double priceDifferences) {
			this.priceDifferences = priceDifferences;
		}

		public double getSupCouponPrice() {
			return supCouponPrice;
		}

		public void setSupCouponPrice(double supCouponPrice) {
			this.supCouponPrice = supCouponPrice;
		}

		public double getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(double oldPrice) {
			this.oldPrice = oldPrice;
		}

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

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGoodsNo() {
			return goodsNo;
		}

		public void setGoodsNo(String goodsNo) {
			this.goodsNo = goodsNo;
		}

		public int getSale() {
			return sale;
		}

		public void setSale(int sale) {
			this.sale = sale;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Boxes the primitive field on each call, so the result is never null, and comparing two
		 * results with == compares references.
		 */
		public Double getSalePrice() {
			return salePrice;
		}

		/**
		 * Unboxes on assignment, so passing null throws NullPointerException; a non-null value
		 * such as 12.5 is stored as the primitive 12.5.
		 */
		public void setSalePrice(Double salePrice) {
			this.salePrice = salePrice;
		}

		/**
		 * Prints mainPicture, goodsTitle, goodsName, id, goodsNo, sale, status and salePrice;
		 * fromType, oldPrice, priceDifferences and supCouponPrice are not included.
		 */
		@Override
		public String toString() {
			return "HomeSaleBean{" +
					"mainPicture='" + mainPicture + '\'' +
					", goodsTitle='" + goodsTitle + '\'' +
					", goodsName='" + goodsName + '\'' +
					", id='" + id + '\'' +
					", goodsNo='" + goodsNo + '\'' +
					", sale=" + sale +
					", status=" + status +
					", salePrice=" + salePrice +
					'}';
		}
	}

}
