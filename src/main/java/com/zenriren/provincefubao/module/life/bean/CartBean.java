/*
 * Pairs a goods number with its count, both kept as strings.
 */
package com.zenriren.provincefubao.module.life.bean;

public class CartBean {

    public String goodsNo;
    public String goodsCount;
}
