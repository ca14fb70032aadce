/*
 * Extends BaseBean with a private list of ClassiBBean entries behind getData and setData. Each
 * entry has private name, sort, delete flag and two int ids behind accessors, plus public fields
 * for a flag, an int, and four location strings. The getters and setters for those location
 * strings use names without the m prefix of the fields they touch.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WClassiBBean extends BaseBean {

	private ArrayList<ClassiBBean> data;

	public ArrayList<ClassiBBean> getData() {
		return data;
	}

	public void setData(ArrayList<ClassiBBean> data) {
		this.data = data;
	}

	/**
	 * Prints data through ArrayList.toString, which calls each ClassiBBean.toString in turn; a
	 * null list prints as data=null.
	 */
	@Override
	public String toString() {
		return "WClassiBBean{data=" + data + "}";
	}

	
	
	public class ClassiBBean {
		private String typeName;
		/**
		 * sort is a String here, so ordering by it is lexical ("10" sorts before "9") unless
		 * callers parse it.
		 */
		private String sort;
		private boolean isDelete;
		private int classaId,classbId;
		/**
		 * Starts as true for every new instance, unlike the other boolean field, which starts as
		 * false.
		 */
		public boolean isMenusid = true;
		public int Menusid;
		/**
		 * Coordinates and codes are kept as strings, so callers must parse them before doing any
		 * arithmetic.
		 */
		public String mLongitude,
		mLatitude,mCounty_code,mCity_code;
		
		/**
		 * The accessor name drops the m prefix: getCity_code reads mCity_code, and likewise for
		 * the other three location accessors below.
		 */
		public String getCity_code() {
			return mCity_code;
		}
		public void setCity_code(String cityCode) {
			this.mCity_code = cityCode;
		}
		public String getCounty_code() {
			return mCounty_code;
		}
		public void setCounty_code(String countyCode) {
			this.mCounty_code = countyCode;
		}
		/**经度*/
		public String getLongitude() {
			return mLongitude;
		}
		public void setLongitude(String longitude) {
			this.mLongitude = longitude;
		}
		/**纬度*/
		public String getLatitude() {
			return mLatitude;
		}
		public void setLatitude(String latitude) {
			this.mLatitude = latitude;
		}

		private String classbImg;

		public String getClassbImg() {
			return classbImg;
		}

		public void setClassbImg(String classbImg) {
			this.classbImg = classbImg;
		}

		/**
		 * Lists only typeName, sort, isDelete, classaId and classbId; the public fields and
		 * classbImg do not appear in the output.
		 */
		@Override
		public String toString() {
			return "ClassiBBean{" +
					"typeName='" + typeName + '\'' +
					", sort='" + sort + '\'' +
					", isDelete=" + isDelete +
					", classaId=" + classaId +
					", classbId=" + classbId +
					'}';
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		/**
		 * Uses the boolean is-prefix form, so the property is exposed as delete while the field is
		 * named isDelete.
		 */
		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		public int getClassaId() {
			return classaId;
		}

		public void setClassaId(int classaId) {
			this.classaId = classaId;
		}

		public int getClassbId() {
			return classbId;
		}

		public void setClassbId(int classbId) {
			this.classbId = classbId;
		}

	
		
	}
	
}
