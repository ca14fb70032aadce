package com.zenriren.provincefubao.module.home.integralmall.bean;

import java.util.List;

/**
 * 一条商品评价。imagePath 是用 & 连接的图片地址。
 */
public class GoodsEvaluateBean {

    private String memberName;
    private String commentDate;
    private float score;
    private String content;
    private String imagePath;
    private List<String> commentsLabel;

    public String getMemberName() {
        return memberName;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<String> getCommentsLabel() {
        return commentsLabel;
    }
}
