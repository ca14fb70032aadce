/*
 * Pairs a day label with whether that day has a sign-in.
 */
package com.zenriren.provincefubao.module.my.bean;

/**
 * @methodNote：每天签到的信息
 */

public class SignDay {
    public String day;
    public boolean isSign;
}
