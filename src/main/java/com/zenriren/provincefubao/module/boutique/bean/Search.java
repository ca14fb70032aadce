/*
 * Holds a list of goods entries in data. It has the same field layout as JDGoods_ but its own
 * nested types, so an entry of one cannot be assigned to the other without copying field by field.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Search extends BaseBean {
    public ArrayList<Search.JDGoodsList> data;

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

        /**
         * The fully qualified Search.JDGoodsList names here refer to the same classes declared
         * just below.
         */
        public Search.JDGoodsList.ImageInfo imageInfo; // 商品主图信息
        public class ImageInfo implements Serializable {
            public ArrayList<Search.JDGoodsList.ImageInfo.Imgurl> imageList;
            public class Imgurl implements Serializable {
                public String url; // 主图url
            }
        }

        /**
         * couponInfo and its couponList stay null unless filled, so check both before reading a
         * discount.
         */
        public couponInfo couponInfo; // 优惠券数组
        public class couponInfo implements Serializable {
            public ArrayList<Search.JDGoodsList.couponInfo.coupon> couponList;
            public class coupon implements Serializable {
                public double discount; // 优惠券金额
            }
        }

        public Search.JDGoodsList.Shopinfo shopInfo;  // 商店信息
        public class Shopinfo implements Serializable {
            public String shopName; // 商店名字
        }

    }
}
