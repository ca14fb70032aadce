/*
 * Extends BaseBean with a public data list of Banner entries; Banner has the same field names and
 * types as FubaoFirstimg.Firstimg but is a separate, unrelated type.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WBanner extends BaseBean {
	public ArrayList<Banner> data;

	public class Banner {
		public int	id;
		public int	imgType;
		public int	types;
		public int	classaId;
		public int	status;
		public String	image;
		public String	url;
	}

}
