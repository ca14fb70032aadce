/*
 * Holds one page of goods results: data wraps a JDGoodsList whose rows list the items, beside int
 * total, records and page counters. Each Rows entry keeps its price, image list and shop name in
 * nested objects, while its counts, rates and other prices are plain Strings. Every level
 * implements Serializable. Each nested class is non-static and keeps a reference to its enclosing
 * object, so serializing a row also serializes everything above it, up to JDGoods.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JDGoods extends BaseBean implements Serializable {
    public JDGoods.JDGoodsList data;

    public class JDGoodsList implements Serializable {
        public ArrayList<JDGoodsList.Rows> rows;
        public int total; // 总页数
        public int records; // 总条数
        public int page; // 当前页数

        public class Rows implements Serializable {
            public String skuId; // 商品ID
            public String skuName; // 商品文字名称
            public String materialUrl; // 商品推广链接
            public String goodCommentsShare; // 商品好评率
            public String comments; // 商品评论数
            public String owner; // g表示京东自营商品,p表示pop商品
            public String num_iid; // 商品ID
            public String title; // 商品标题
            public String pict_url; // 商品主图
            public String shop_title; // 店铺名称
            public String zk_final_price; // 商品最终售卖价格
            public String volume; // 商品30天引单量
            public String brandName; // 品牌名称
            public String inOrderComm30Days; // 30天佣金
            public String inOrderCount30Days; // 30天引单量
            public String isJdSale; // 是否售卖 1：是 0：否
            /**
             * This price is a double inside PriceInfo, while zk_final_price on the row is a
             * String, so the two final prices need different handling.
             */
            public PriceInfo priceInfo; // 显示最终价格
            public ImageInfo imageInfo; // 商品主图信息
            public Shopinfo shopInfo; // 商店信息

            public class Shopinfo implements Serializable {
                public String shopName; // 商店名字
            }

            public class PriceInfo implements Serializable {
                public double price; // 显示最终价格
            }

            public class ImageInfo implements Serializable {
                public ArrayList<ImageInfo.Imgurl> imageList;

                public class Imgurl implements Serializable {
                    public String url; // 主图url
                }
            }
        }
    }
}
