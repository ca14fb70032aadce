/*
 * Holds a list of navigation entries in data; each Info pairs a keyword name, description and
 * image with a banner image and its jump link, plus int id, types and sort values.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class GuideInfo extends BaseBean {
    public ArrayList<Info> data;

    public class Info {
        public String remark; // 导航备注
        public String bannerImgJumpUrl; // 选择分类图片跳转链接
        public String keyWordName; // 关键词名称
        public String bannerImgUrl; // 选择分类图片地址
        public String keyWordImgUrl; // 关键词图片地址
        public int types; // 分类
        public int id; // 导航Id
        public String keyWordDescribe; // 关键词描述
        public int sort; // 排序
    }
}
