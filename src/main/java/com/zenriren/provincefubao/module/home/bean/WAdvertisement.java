package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 启动页广告图
 */
public class WAdvertisement extends BaseBean {

    private Advertisement data;

    public Advertisement getData() {
        return data;
    }

    public static class Advertisement {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
