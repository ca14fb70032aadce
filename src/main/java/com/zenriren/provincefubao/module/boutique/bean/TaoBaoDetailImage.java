package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 淘宝商品的图文详情：data.wdescContent.pages 每项是一段 "<img>//图片地址</img>"。
 */
public class TaoBaoDetailImage extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private WdescContent wdescContent;

        public WdescContent getWdescContent() {
            return wdescContent;
        }
    }

    public static class WdescContent {
        private List<String> pages;

        public List<String> getPages() {
            return pages;
        }
    }
}
