/*
 * Holds a paged comment list response: data pairs a list of comment entries with a count, and each
 * entry is a flat set of public fields.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MealListEvaluateBean extends BaseBean {

    public EvaluateBean data;

    public class EvaluateBean {

        public List<Evaluate> list;
        public int count;

    }

    public class Evaluate {
        public String memberName;
        /**
         * imagePaths is a single String and imagePath is a list of strings, and the two are
         * separate fields.
         */
        public String imagePaths;
        public List<String> imagePath;
        public String content;
        public int id;
        public String commentDate;
        public float score;
    }

}
