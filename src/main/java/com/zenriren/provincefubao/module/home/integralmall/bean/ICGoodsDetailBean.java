package com.zenriren.provincefubao.module.home.integralmall.bean;

/**
 * 积分商品详情。pictureIcon 是用 & 连接的轮播图地址。
 */
public class ICGoodsDetailBean {

    private String goodsName;
    private String goodsTitle;
    private String goodsSubtitle;
    private String brandName;
    private String mainPicture;
    private String pictureIcon;
    private int goodsSaledCount;
    private int goodsStockCount;
    private float scoreNum;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public String getPictureIcon() {
        return pictureIcon;
    }

    public int getGoodsSaledCount() {
        return goodsSaledCount;
    }

    public int getGoodsStockCount() {
        return goodsStockCount;
    }

    public float getScoreNum() {
        return scoreNum;
    }
}
