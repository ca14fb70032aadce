/*
 * Holds a list of flash-sale goods in data. Each Lightning entry has an original price and a sale
 * price as doubles, beside the displayed price in PriceInfo. It also has the sale window as two
 * String timestamps, an int status in isSecKill, and nested coupon, shop and image data.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JDLightningList extends BaseBean {
    public ArrayList<JDLightningList.Lightning> data;

    public class Lightning {
        public String skuId; // 商品ID
        public String skuName; // 商品文字名称
        public int comments; // 商品评论数
        public int goodCommentsShare; // 商品好评率
        public String imageUrl; // 商品url地址
        public int inOrderCount30Days; // 商品30天引单量
        public String owner; // g代表京东自营、p代表pop
        public double oriPrice; // 商品原价
        public double secKillPrice; // 秒杀价格
        /**
         * Both timestamps are Strings, so they must be parsed before comparing them with the
         * current time or with each other.
         */
        public String secKillStartTime; // 秒杀开始时间(时间戳)
        public String secKillEndTime; // 秒杀结束时间(时间戳)
        /**
         * Compare isSecKill against the three listed codes rather than treating it as a boolean; 2
         * means neither ended nor running.
         */
        public int isSecKill; // 秒杀状态，0为表示秒杀已经结束，1表示秒杀尚在进行中，2表示敬请期待
        public String materialUrl; // 商品推广链接

        public PriceInfo priceInfo; // 显示最终价格
        public class PriceInfo implements Serializable {
            public double price; // 显示最终价格
        }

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


        public ImageInfo imageInfo; // 商品主图信息
        public class ImageInfo implements Serializable {
            public ArrayList<ImageInfo.Imgurl> imageList;
            public class Imgurl implements Serializable {
                public String url; // 主图url
            }
        }

    }
}
