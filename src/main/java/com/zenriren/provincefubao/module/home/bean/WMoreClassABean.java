/*
 * Nests three levels: the bean holds MoreClass entries, and each MoreClass holds Morelist entries.
 * All three implement Serializable, which lets ClassiFicationActivity read a Morelist list back
 * from an Intent extra.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WMoreClassABean extends BaseBean implements Serializable {
    public ArrayList<MoreClass> data;
    public class MoreClass implements Serializable {

        public int classaId;
        public String menuIcon;
        public String typeName;
        public String ownMenus;
        public int isDelete;
        public int sort;
        public int type;
        public int maxTradingLimit;  // 最大交易限额

        public ArrayList<Morelist> list;

        public class Morelist implements Serializable {

            /**
             * Stored as a String, unlike MoreClass.classaId. ClassiFicationActivity converts it
             * with Integer.parseInt, which throws on null or non-numeric text.
             */
            public String classaId;
            public String typeName;
            public String classbImg;
            public int classbId;
            public int count;


        }
    }
}
