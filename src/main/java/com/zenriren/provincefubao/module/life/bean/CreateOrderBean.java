/*
 * Holds a data payload that is an OrderBean carrying a single order number string.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class CreateOrderBean extends BaseBean{


    public OrderBean data;

    public class OrderBean{

        public String orderNo;
    }
}
