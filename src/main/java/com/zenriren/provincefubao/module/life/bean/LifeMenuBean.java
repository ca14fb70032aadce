/*
 * Holds a menu: data is one MenuBean with an id and a name, a list of MenuOrder entries and a list
 * of MenuSelect groups. Each MenuOrder has a sortId and a sortName. Each MenuSelect group has a
 * screenId and a screenType plus its Select choices, which carry their own id and name.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class LifeMenuBean extends BaseBean{

    public MenuBean data;

    public class MenuSelect{

        public int screenId;
        public String screenType;
        public ArrayList<Select> group;

    }

    public class Select {

        public int screenTypeId;
        public String screenName;

    }

    public class MenuBean {

        public int classaId;
        public String typeNamea;
        public ArrayList<MenuOrder> list;
        public ArrayList<MenuSelect> list2;

    }

    public class MenuOrder {

        public int sortId;
        public String sortName;

    }
}
