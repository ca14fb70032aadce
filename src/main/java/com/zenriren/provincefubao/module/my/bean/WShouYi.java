/*
 * Holds two double income estimates, for the current and the previous month, in one wrapper
 * object.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * @methodNote：收益查看的bean类
 */

public class WShouYi extends BaseBean {
    public ShouYi data;

    public class ShouYi {

        public double month; // 当月预估收益
        public double previousMonth;//上月预估收益

    }
}
