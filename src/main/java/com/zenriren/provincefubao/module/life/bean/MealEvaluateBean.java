/*
 * Holds a meal comment response: data carries a comment count, a count of comments with images and
 * the list of comment entries, each a flat set of public fields.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MealEvaluateBean extends BaseBean {

    public EvaluateBean data;

    public class EvaluateBean {

        public int commentsNum;
        public int commentsImgNum;
        public List<Evaluate> commentsDetail;

    }

    public class Evaluate {

        public String normsId;
        public String imagePath;
        public String content;
        /**
         * Labels come as a list of strings, while imagePath is a single String.
         */
        public List<String> commentsLabel;
        public String commentDate;
        public String memberHeadPortrait;
        public String ordersId;
        public int id;
        public float score;
        public String memberName;

    }

}
