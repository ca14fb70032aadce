package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class RewardTotalBean extends BaseBean {

    /**
     * Single double total; it reads 0.0 when never set.
     */
    public double data;


}
