/*
 * Extends BaseBean with a Goods object that holds a list of Screen entries, each with an id, a
 * type string and a list of Group entries that pair an int id with a name.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WGoodsMenuScreen extends BaseBean {
    public Goods data;

    public class Goods {
        public ArrayList<Screen> list2;

        /**
         * Each nested level is a non-static inner class, so a Group needs a Screen, which in turn
         * needs a Goods.
         */
        public class Screen {
            public int              screenId;
            public String           screenType;
            public ArrayList<Group> group;

            public class Group {
                public int    screenTypeId;
                public String screenName;
            }
        }

    }

}
