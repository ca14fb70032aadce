/*
 * Holds goods search results nested four levels deep: data, then
 * tbk_dg_material_optional_response, then result_list, then the map_data list of items. Any level
 * may be null when unset, so check each one before iterating. Prices and the coupon amount are
 * Strings.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class TbSearch extends BaseBean {
    public Search data;

    public class Search {
        public Response tbk_dg_material_optional_response;

        public class Response {
            public Result_list result_list;

            public class Result_list {
                public ArrayList<Map_data> map_data;

                public class Map_data {
                    public String shop_title; // 店铺名称
                    public String coupon_amount; // 优惠券面额，10
                    public String title; // 商品名称
                    public String zk_final_price; // 商品在售价，99元,即商品最终售卖价格
                    public String item_id; // 商品ID
                    public String pict_url; // 商品主图
                    public int volume; // 商品30天引单量
                }
            }
        }
    }
}
