package com.zenriren.provincefubao.vip.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 会员推荐：按一级分类分组的商品。
 */
public class VipRecommend extends BaseBean {

    public ArrayList<Recommend> data;

    public static class Recommend {
        public String goodsTypeAName;
        public ArrayList<Goods> goodsList;

        public static class Goods {
            public String id;
            public String goodsName;
            public String mainPicture;
            public double salePrice;
            public double oldPrice;
            public double priceDifferences;
            public String fromType;
        }
    }
}
