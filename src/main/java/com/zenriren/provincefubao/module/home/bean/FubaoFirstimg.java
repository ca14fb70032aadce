/*
 * Extends BaseBean with a public data list of Firstimg entries, each carrying four int codes, a
 * status, an image string and a url string.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class FubaoFirstimg extends BaseBean {
	public ArrayList<Firstimg> data;

	public class Firstimg {
		public int	id;
		public int	imgType;
		public int	types;
		public int	classaId;
		public int	status;
		public String	image;
		public String	url;
	}

}
