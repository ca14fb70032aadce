package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class TaobaoGoods extends BaseBean {
    public Datas data;

    public class Datas {
        public ArrayList<Datas.Items> items;

        public class Items {
            public int section_id; // 新周期 id
            public String short_title; // 宝贝短标题
            public int category_id; // 品类 id
            public int user_type; // 商家类型，0 表示 C, 1 表示 B
            public String tk_fee; // 淘客商品佣金比例
            public String zk_final_price; // 商品在售价
            public int volume; // 商品销量
            public String title; // 宝贝标题 选用
            public String seller_nick; // 店铺主掌名称
            public String num_iid; // 宝贝id
            public String itemdesc; // 商品描述
            public String real_price; // 折后价格,拼手气类型为拼手气价
            public String pict_url; // 宝贝主图
            /**
             * 0 is the default when absent and is neither of the listed codes.
             */
            public int is_recommend; // 是否官方推荐 1表示官方 2表示轮播
            public int is_brand; // 是否品牌宝贝 1表示是
            public int commodity_type; // 本字段代表宝贝所属类型
            public String coupon_end_time; // 优惠券结束时间
            public String coupon_start_time; // 优惠券开始时间
            public int coupon_total_count; // 优惠券总数量
            /**
             * coupon_jian, tk_fee, zk_final_price and real_price are Strings such as "8.0" and
             * need parsing before arithmetic.
             */
            public String coupon_jian; // 优惠券减免金额 ，8.0
        }
    }
}
