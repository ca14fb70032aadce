/*
 * Groups businesses by type: life lists entries, and each entry pairs a type string with its
 * BusinessBean list.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class LifeBean extends BaseBean{

    public ArrayList<Life> life;

    public class Life{
        public String type;
        public ArrayList<BusinessBean> businessList;
    }
}
