/*
 * Holds a menu response nested three levels deep. data.list2 holds screen categories, each with a
 * type name, an id and a group of entries that carry their own type id and name.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class RecommendMenuBean extends BaseBean {

    public MenuBean data;

    public class MenuBean {

        public ArrayList<MenuSelect> list2;

    }

    public class MenuSelect {

        public String screenType;
        public ArrayList<Select> group;
        public int screenId;

    }

    public class Select {

        public int screenTypeId;
        public String screenName;

    }

}
