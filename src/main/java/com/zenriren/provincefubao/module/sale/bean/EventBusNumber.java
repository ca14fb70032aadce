/*
 * Mutable pair of a String tag and an int number, both fields public and set together by the
 * constructor.
 */
package com.zenriren.provincefubao.module.sale.bean;

public class EventBusNumber {

    public String tag;
    public int number;

    public EventBusNumber(String tag, int number) {
        this.tag = tag;
        this.number = number;
    }

}
