package com.zenriren.provincefubao.module.my.collection.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 商品收藏列表 bean
 */

public class GoodsCollectionAllData extends BaseBean {

    public List<GoodsCollectionBean> data;

    public class GoodsCollectionBean{

        public String id;//ID
        public String GoodsSupplierId;//商家
        public String goodsName;//商品名字
        public String goodsTitle;//商品描述
        public String mainPicture;//商品主图
        public String status;//状态
        public String goodEvaluate;//商品评价
        public double newPrice;//商品价格
        public String integral;//积分
        public String integralGoods;//商品类别
        public String goodsId;//商品ID
        /**
         * goodsSaledCount is a String here, while fbGoodsSaledCount below is an int.
         */
        public String goodsSaledCount;//商品销售数量
        /**
         * The fb-prefixed fields hold a second set of name, title, picture, value and sales count,
         * used for points goods.
         */
        public String fbGoodsName;//附表商品名字
        public String fbGoodsTitle;//附表商品描述
        public String fbMainPicture;//附表商品主图
        public double fbNewPrice;//积分商品自定义积分值
        public int fbGoodsSaledCount;//附表积分商品销售数量
    }

}
