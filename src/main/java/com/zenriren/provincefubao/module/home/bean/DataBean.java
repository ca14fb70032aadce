/*
 * Serializable holder of five strings and two ints, all public and mutable, with no behavior of
 * its own.
 */
package com.zenriren.provincefubao.module.home.bean;

import java.io.Serializable;

public class DataBean implements Serializable{
	public String name;
	public String name1;
	public String name2;
	public String name3;
	public String name4;
	public int iconId;
	public int type ;

}
