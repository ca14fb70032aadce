package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 首页轮播图。types 决定点击后的去向，url 按 types 存网址、商家 id 或商品 id。
 */
public class WHomeBannerBean extends BaseBean {

    private ArrayList<HomeBannerBean> data;

    public ArrayList<HomeBannerBean> getData() {
        return data;
    }

    public static class HomeBannerBean {
        private String url;
        private String image;
        private int types;

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public int getTypes() {
            return types;
        }
    }
}
