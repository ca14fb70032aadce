/*
 * Extends BaseBean with a public data list of Type entries, each with an int id, delete flag and
 * sort key plus icon and name strings.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class FubaoType extends BaseBean {
    public ArrayList<Type> data;

    public class Type {
        public int id;
        public int isDelete;
        public int sort;
        public String iconImg;
        public String typeName;
    }
}
