/*
 * Extends BaseBean with a public data list of Group entries, each holding a string id, name and
 * picture, a double price and an int supplierId.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WGroup extends BaseBean {
	public ArrayList<Group> data;
	
	public class Group{
		public String id;
		public String  normsName;
		public double newPrice;
		public String normsPicture;
		public int supplierId;
		
		
	}
}
