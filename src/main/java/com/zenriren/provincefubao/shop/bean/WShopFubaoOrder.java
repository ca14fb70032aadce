/*
 * Response wrapper whose public data field holds an order's allFubao total and orderNo, read
 * directly with no accessors.
 */
package com.zenriren.provincefubao.shop.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class WShopFubaoOrder extends BaseBean {

    public FubaoOrder data;



    public class FubaoOrder {

        public double allFubao;
        public String orderNo;
    }
}
