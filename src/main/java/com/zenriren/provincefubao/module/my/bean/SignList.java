/*
 * Holds a list of sign-in entries, each giving the day as text, the sign time as a long and its
 * counts as ints.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * @methodNote：返回的bean类
 */
public class SignList extends BaseBean {
    public ArrayList<Sign> data;

    public class Sign {
        public String sameDay;
        public int remark1;
        public int continuitySignDays;
        public int integral;
        public long signTime;
    }
}
