/*
 * Holds a two-level menu: data lists top-level MenuBean entries. Each entry has an id, a name and
 * a group of TypeName entries with their own id and name. Both nested types are marked
 * Serializable.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllMenuBean extends BaseBean {


    public ArrayList<MenuBean> data;


    public class MenuBean implements Serializable{
        public int classaId;
        public String typeNamea;
        public ArrayList<TypeName> group;
    }

    public class TypeName implements Serializable {
        public int classbId;
        public String typeName;
    }
}
