/*
 * Holds a plain list of goods in data, with no page counters, unlike JDGoods. Each JDGoodsList
 * entry keeps its counts and sale flag as ints. Its price, image list, coupon list and shop name
 * sit in inner classes, each declared beside the field that holds it.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JDGoods_ extends BaseBean {
    public ArrayList<JDGoods_.JDGoodsList> data;

    public class JDGoodsList implements Serializable {
        public String skuId; // 商品ID
        public String skuName; // 商品文字名称
        public int comments; // 商品评论数
        public int goodCommentsShare; // 商品好评率
        public int inOrderCount30Days; // 商品30天引单量
        public int isJdSale; // 是否售卖 1：是 0：否
        public String owner; // g代表京东自营、p代表pop

        public PriceInfo priceInfo; // 显示最终价格
        public class PriceInfo implements Serializable {
            public double price; // 显示最终价格
        }

        public ImageInfo imageInfo; // 商品主图信息
        public class ImageInfo implements Serializable {
            public ArrayList<ImageInfo.Imgurl> imageList;
            public class Imgurl implements Serializable {
                public String url; // 主图url
            }
        }

        /**
         * couponInfo and its couponList stay null unless assigned, so check both before reading a
         * discount from an entry.
         */
        public couponInfo couponInfo; // 优惠券数组
        public class couponInfo implements Serializable {
            public ArrayList<couponInfo.coupon> couponList;
            public class coupon implements Serializable {
                public double discount; // 优惠券金额
            }
        }

        public Shopinfo shopInfo;  // 商店信息
        public class Shopinfo implements Serializable {
            public String shopName; // 商店名字
        }

    }
}
