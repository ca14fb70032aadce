/*
 * Wraps one ClassBDetail in a private data field reached through getData and setData. ClassBDetail
 * holds a count and a list of ClassBDetailBean records, and each record can carry a list of
 * ShopService entries. All three nested classes are non-static inner classes, so every instance is
 * tied to an instance of its enclosing class. Access is by plain getters and setters that store
 * and return the given references, with no checks.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WClassBDetailBean extends BaseBean {

	private ClassBDetail data;

	/**
	 * Returns null while data has never been set, which is the default for a reference field.
	 */
	public ClassBDetail getData() {
		return data;
	}

	public void setData(ClassBDetail data) {
		this.data = data;
	}
	/**
	 * Pairs a count with a list; the two are stored independently.
	 */
	public class ClassBDetail{
		/**
		 * Nothing here derives count from list, so count 40 alongside a 10-item list is a valid
		 * state; do not read count as list.size().
		 */
		private int count;
		private ArrayList<ClassBDetailBean> list;
		/**
		 * Returns the stored list reference itself, so changes made through it change this
		 * object's list; it is null until set.
		 */
		public ArrayList<ClassBDetailBean> getList() {
			return list;
		}
		public void setList(ArrayList<ClassBDetailBean> list) {
			this.list = list;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/**
	 * Each record mixes string profile fields, int ids and counters, and double or float numeric
	 * fields, all private behind accessors.
	 */
	public class ClassBDetailBean {
		private String supplierName;
		private String supplierAddress;
		private String backgroundimage;
		private String profile;
		private String supplierLog;
		private String phone;
		private String contact;
		private String profileimg;
		private String dis;
		private int supplierId;
		private int recommend;
		private int sort;
		/**
		 * These six ints are declared together and each defaults to 0 when never set, so 0 cannot
		 * be told apart from missing.
		 */
		private int municipalId,sales,acclaims,optimization,countyId,category;
		/**
		 * latitude is declared here while longitude is declared separately below; both are double
		 * and default to 0.0 when unset.
		 */
		private double latitude,discount,consumptionDiscount;
		/**
		 * score is float while the other fractional fields are double, so converting it to double
		 * can show extra digits.
		 */
		private float score;
		private double longitude; // 经度
		/**
		 * This is the only collection in the record; it stays null unless set and is left out of
		 * toString.
		 */
		private ArrayList<ShopService> shopsupplierServiceApp;
		public ArrayList<ShopService> getShopsupplierServiceApp() {
			return shopsupplierServiceApp;
		}
		public void setShopsupplierServiceApp(ArrayList<ShopService> shopsupplierServiceApp) {
			this.shopsupplierServiceApp = shopsupplierServiceApp;
		}

		/**
		 * Inner class nested two levels deep: each ShopService needs an enclosing
		 * ClassBDetailBean.
		 */
		public class ShopService {
			public String imgUrl;
			/**
			 * time is a long, unlike the String time fields used in the other beans in this
			 * package.
			 */
			public long   time;
		}
		
		/**
		 * Builds a single-line dump of every scalar field in declaration order; strings are
		 * single-quoted, and a null string prints as 'null'.
		 */
		@Override
		public String toString() {
			return "ClassBDetailBean{" +
					"supplierName='" + supplierName + '\'' +
					", supplierAddress='" + supplierAddress + '\'' +
					", backgroundimage='" + backgroundimage + '\'' +
					", profile='" + profile + '\'' +
					", supplierLog='" + supplierLog + '\'' +
					", phone='" + phone + '\'' +
					", contact='" + contact + '\'' +
					", profileimg='" + profileimg + '\'' +
					", dis='" + dis + '\'' +
					", supplierId=" + supplierId +
					", recommend=" + recommend +
					", sort=" + sort +
					", municipalId=" + municipalId +
					", sales=" + sales +
					", acclaims=" + acclaims +
					", optimization=" + optimization +
					", countyId=" + countyId +
					", category=" + category +
					", latitude=" + latitude +
					", discount=" + discount +
					", consumptionDiscount=" + consumptionDiscount +
					", score=" + score +
					", longitude=" + longitude +
					'}';
		}

		public String getSupplierName() {
			return supplierName;
		}

		public void setSupplierName(String supplierName) {
			this.supplierName = supplierName;
		}

		public String getSupplierAddress() {
			return supplierAddress;
		}

		public void setSupplierAddress(String supplierAddress) {
			this.supplierAddress = supplierAddress;
		}

		public String getBackgroundimage() {
			return backgroundimage;
		}

		public void setBackgroundimage(String backgroundimage) {
			this.backgroundimage = backgroundimage;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}

		public String getSupplierLog() {
			return supplierLog;
		}

		public void setSupplierLog(String supplierLog) {
			this.supplierLog = supplierLog;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getProfileimg() {
			return profileimg;
		}

		public void setProfileimg(String profileimg) {
			this.profileimg = profileimg;
		}

		public String getDis() {
			return dis;
		}

		public void setDis(String dis) {
			this.dis = dis;
		}

		public int getSupplierId() {
			return supplierId;
		}

		public void setSupplierId(int supplierId) {
			this.supplierId = supplierId;
		}

		public int getRecommend() {
			return recommend;
		}

		public void setRecommend(int recommend) {
			this.recommend = recommend;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public int getMunicipalId() {
			return municipalId;
		}

		public void setMunicipalId(int municipalId) {
			this.municipalId = municipalId;
		}

		public int getSales() {
			return sales;
		}

		public void setSales(int sales) {
			this.sales = sales;
		}

		public int getAcclaims() {
			return acclaims;
		}

		public void setAcclaims(int acclaims) {
			this.acclaims = acclaims;
		}

		public int getOptimization() {
			return optimization;
		}

		public void setOptimization(int optimization) {
			this.optimization = optimization;
		}

		public int getCountyId() {
			return countyId;
		}

		public void setCountyId(int countyId) {
			this.countyId = countyId;
		}

		public int getCategory() {
			return category;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getDiscount() {
			return discount;
		}

		public void setDiscount(double discount) {
			this.discount = discount;
		}

		public double getConsumptionDiscount() {
			return consumptionDiscount;
		}

		public void setConsumptionDiscount(double consumptionDiscount) {
			this.consumptionDiscount = consumptionDiscount;
		}

		/**
		 * Returns the float as stored, without widening it to double.
		 */
		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
