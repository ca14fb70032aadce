/*
 * Holds a category tree of up to three levels as plain mutable objects: the bean's list of
 * DataEntity nodes each hold a list of DataDetailEntity nodes, and each of those holds a list of
 * InfoEntity leaves. Every setter stores its argument and every getter returns the stored field,
 * with no checks or derived values. The tree is therefore only as deep as the lists that were
 * actually set.
 */
package com.zenriren.provincefubao.module.taobao.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class TaobaoTypeBean extends BaseBean {
	/**
	 * Null until setData is called; the top level here is a list rather than one object, so
	 * getData returns List<DataEntity>.
	 */
	private List<DataEntity> data;

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * Top-level node; parent_id and class_level are plain ints, not references, so nothing here
	 * links a node to its parent or checks that the level matches its depth in the tree.
	 */
	public static class DataEntity {
		private int id;
		private int mine_id;
		private String class_cn;
		private String class_en;
		private String main_name;
		private int cid;
		private int class_status;
		private int class_level;
		private int parent_id;
		private String key_word;
		/**
		 * Shares the name data with the outer bean's field but holds the next level down, so
		 * setData and getData on this class take and return List<DataDetailEntity>, not
		 * List<DataEntity>.
		 */
		private List<DataDetailEntity> data;
		private String class_discription;
		private String pic_url;
		/**
		 * Like the other int fields, defaults to 0 when never set, so a 0 cannot be told apart
		 * from a missing value.
		 */
		private int sex;

		public void setClass_status(int class_status) {
			this.class_status = class_status;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public void setClass_discription(String class_discription) {
			this.class_discription = class_discription;
		}

		public void setMain_name(String main_name) {
			this.main_name = main_name;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setClass_level(int class_level) {
			this.class_level = class_level;
		}

		public void setMine_id(int mine_id) {
			this.mine_id = mine_id;
		}

		public void setClass_en(String class_en) {
			this.class_en = class_en;
		}

		public void setClass_cn(String class_cn) {
			this.class_cn = class_cn;
		}

		public void setParent_id(int parent_id) {
			this.parent_id = parent_id;
		}

		/**
		 * Stores the given list reference without copying, so edits made through the caller's list
		 * or through getData show up in this node.
		 */
		public void setData(List<DataDetailEntity> data) {
			this.data = data;
		}

		public int getClass_status() {
			return class_status;
		}

		public int getSex() {
			return sex;
		}

		public String getClass_discription() {
			return class_discription;
		}

		public String getMain_name() {
			return main_name;
		}

		public int getCid() {
			return cid;
		}

		public String getPic_url() {
			return pic_url;
		}

		public int getId() {
			return id;
		}

		public String getKey_word() {
			return key_word;
		}

		public int getClass_level() {
			return class_level;
		}

		public int getMine_id() {
			return mine_id;
		}

		public String getClass_en() {
			return class_en;
		}

		public String getClass_cn() {
			return class_cn;
		}

		public int getParent_id() {
			return parent_id;
		}

		public List<DataDetailEntity> getData() {
			return data;
		}

		/**
		 * Middle level; its id, mine_id and key_word repeat the names used in DataEntity but are
		 * set independently, with nothing keeping them equal to the parent's values.
		 */
		public static class DataDetailEntity {
			private int id;
			private int mine_id;
			private String next_name;
			private String key_word;
			private List<InfoEntity> info;

			public void setId(int id) {
				this.id = id;
			}

			public void setKey_word(String key_word) {
				this.key_word = key_word;
			}

			public void setMine_id(int mine_id) {
				this.mine_id = mine_id;
			}

			public void setNext_name(String next_name) {
				this.next_name = next_name;
			}

			/**
			 * An info list that was never set reads back as null, which is distinct from an empty
			 * list.
			 */
			public void setInfo(List<InfoEntity> info) {
				this.info = info;
			}

			public int getId() {
				return id;
			}

			public String getKey_word() {
				return key_word;
			}

			public int getMine_id() {
				return mine_id;
			}

			public String getNext_name() {
				return next_name;
			}

			public List<InfoEntity> getInfo() {
				return info;
			}

			/**
			 * Leaf level with no child list; its key_word is again independent of the key_word
			 * fields on the levels above.
			 */
			public static class InfoEntity {
				private int id;
				private String son_name;
				private String key_word;
				private String imgurl;

				public void setId(int id) {
					this.id = id;
				}

				public void setKey_word(String key_word) {
					this.key_word = key_word;
				}

				public void setSon_name(String son_name) {
					this.son_name = son_name;
				}

				public void setImgurl(String imgurl) {
					this.imgurl = imgurl;
				}

				public int getId() {
					return id;
				}

				public String getKey_word() {
					return key_word;
				}

				public String getSon_name() {
					return son_name;
				}

				public String getImgurl() {
					return imgurl;
				}
			}
		}
	}
}
