/*
 * Holds a public list of Menus records, each a plain set of public fields with no accessors. data
 * is null until assigned.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WMenus extends BaseBean {

    public ArrayList<Menus> data;

    public class Menus {

        public String maxEdition;
        public int labelId;
        public int forum;
        public int id;
        public String labelName;
        public int isDisplay;

    }
}
