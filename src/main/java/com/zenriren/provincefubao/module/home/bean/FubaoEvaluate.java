/*
 * Extends BaseBean with a public data list of Evaluate records, each holding ids, member fields,
 * text, an image path list and a float score.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class FubaoEvaluate extends BaseBean {
    public ArrayList<Evaluate> data;

    /**
     * This is a non-static inner class, so each Evaluate is bound to an enclosing FubaoEvaluate
     * instance.
     */
    public class Evaluate {
        public int      id;
        public String   goodsNo;
        public String   memberName;
        public String   memberImg;
        public String   time;
        public String   content;
        public ArrayList<String>   imagePath;
        public float    score;
    }
}
