/*
 * Carries a list of id and number pairs, as non-static inner class instances, under BaseBean.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * @methodNote：签到信息bean
 */

public class SignCode extends BaseBean {
    public ArrayList<Code> data;

    public class Code {
        public int id;
        public int number;
    }
}
