/*
 * Holds one page of item results as plain mutable objects: the outer bean carries a single
 * DataEntity, which holds paging counters and a list of ItemsEntity records. No method computes or
 * checks anything; every setter stores its argument as given and every getter returns the stored
 * field. Data enters only through the setters and leaves through the getters, with no required
 * call order.
 */
package com.zenriren.provincefubao.module.taobao.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class TaobaoBean extends BaseBean {
	/**
	 * Stays null until setData is called, so calling getData on a fresh bean returns null rather
	 * than an empty DataEntity.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Nested static class, so it can be created and used without any TaobaoBean instance.
	 */
	public static class DataEntity {
		/**
		 * The four paging counters are independent ints that default to 0; no setter checks that
		 * number fits within totalPages or that size matches the length of items, so callers must
		 * not assume they agree.
		 */
		private int totalElements;
		private int number;
		private int totalPages;
		private int size;
		/**
		 * Null until setItems is called, so an unset page (null) and an empty page (empty list)
		 * are distinct cases for callers.
		 */
		private List<ItemsEntity> items;

		public void setTotalElements(int totalElements) {
			this.totalElements = totalElements;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}

		public void setSize(int size) {
			this.size = size;
		}

		/**
		 * Stores the caller's list reference itself, so later changes to that list, or to the list
		 * returned by getItems, are seen through this bean.
		 */
		public void setItems(List<ItemsEntity> items) {
			this.items = items;
		}

		public int getTotalElements() {
			return totalElements;
		}

		public int getNumber() {
			return number;
		}

		public int getTotalPages() {
			return totalPages;
		}

		public int getSize() {
			return size;
		}

		public List<ItemsEntity> getItems() {
			return items;
		}

		/**
		 * One record per entry in items; every price, fee and coupon time is kept as a String, so
		 * any comparison or arithmetic needs the caller to parse it first, and a never-set String
		 * reads back as null.
		 */
		public static class ItemsEntity {
			/**
			 * Int fields default to 0 when never set, so a 0 read from any of them cannot be told
			 * apart from an absent value.
			 */
			private int user_type;
			private String coupon_start_time;
			private String itemdesc;
			/**
			 * The total and remaining coupon counts are stored separately and no setter compares
			 * them, so remaining is not guaranteed to be at most total.
			 */
			private int coupon_total_count;
			private String video;
			private int category_id;
			private String tk_fee;
			private int coupon_remain_count;
			private int commodity_type;
			private String coupon_end_time;
			private int volume;
			private String coupon_jian;
			private int section_id;
			private int is_recommend;
			private String title;
			private String real_price;
			private String pict_url;
			/**
			 * Kept as a String rather than a number, so identifiers must be compared with equals,
			 * not with ==.
			 */
			private String num_iid;
			private String seller_nick;
			private String short_title;
			private int is_brand;
			private String zk_final_price;

			/**
			 * Accessors appear in an order unrelated to the field declarations; each one only
			 * assigns or returns its own field, so the order has no effect.
			 */
			public void setItemdesc(String itemdesc) {
				this.itemdesc = itemdesc;
			}

			public void setIs_brand(int is_brand) {
				this.is_brand = is_brand;
			}

			public void setZk_final_price(String zk_final_price) {
				this.zk_final_price = zk_final_price;
			}

			public void setUser_type(int user_type) {
				this.user_type = user_type;
			}

			public void setCoupon_jian(String coupon_jian) {
				this.coupon_jian = coupon_jian;
			}

			public void setCoupon_total_count(int coupon_total_count) {
				this.coupon_total_count = coupon_total_count;
			}

			public void setCategory_id(int category_id) {
				this.category_id = category_id;
			}

			public void setCoupon_remain_count(int coupon_remain_count) {
				this.coupon_remain_count = coupon_remain_count;
			}

			public void setSection_id(int section_id) {
				this.section_id = section_id;
			}

			public void setReal_price(String real_price) {
				this.real_price = real_price;
			}

			public void setShort_title(String short_title) {
				this.short_title = short_title;
			}

			public void setTk_fee(String tk_fee) {
				this.tk_fee = tk_fee;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setCommodity_type(int commodity_type) {
				this.commodity_type = commodity_type;
			}

			public void setCoupon_start_time(String coupon_start_time) {
				this.coupon_start_time = coupon_start_time;
			}

			public void setVolume(int volume) {
				this.volume = volume;
			}

			public void setPict_url(String pict_url) {
				this.pict_url = pict_url;
			}

			public void setIs_recommend(int is_recommend) {
				this.is_recommend = is_recommend;
			}

			public void setNum_iid(String num_iid) {
				this.num_iid = num_iid;
			}

			public void setVideo(String video) {
				this.video = video;
			}

			public void setSeller_nick(String seller_nick) {
				this.seller_nick = seller_nick;
			}

			public void setCoupon_end_time(String coupon_end_time) {
				this.coupon_end_time = coupon_end_time;
			}

			/**
			 * Getters return the stored value or reference directly with no defaulting, so nothing
			 * here replaces a null String with an empty one.
			 */
			public String getItemdesc() {
				return itemdesc;
			}

			public int getIs_brand() {
				return is_brand;
			}

			public String getZk_final_price() {
				return zk_final_price;
			}

			public int getUser_type() {
				return user_type;
			}

			public String getCoupon_jian() {
				return coupon_jian;
			}

			public int getCoupon_total_count() {
				return coupon_total_count;
			}

			public int getCategory_id() {
				return category_id;
			}

			public int getCoupon_remain_count() {
				return coupon_remain_count;
			}

			public int getSection_id() {
				return section_id;
			}

			public String getReal_price() {
				return real_price;
			}

			public String getShort_title() {
				return short_title;
			}

			public String getTk_fee() {
				return tk_fee;
			}

			public String getTitle() {
				return title;
			}

			public int getCommodity_type() {
				return commodity_type;
			}

			public String getCoupon_start_time() {
				return coupon_start_time;
			}

			public int getVolume() {
				return volume;
			}

			public String getPict_url() {
				return pict_url;
			}

			public int getIs_recommend() {
				return is_recommend;
			}

			public String getNum_iid() {
				return num_iid;
			}

			public String getVideo() {
				return video;
			}

			public String getSeller_nick() {
				return seller_nick;
			}

			public String getCoupon_end_time() {
				return coupon_end_time;
			}
		}
	}
}
