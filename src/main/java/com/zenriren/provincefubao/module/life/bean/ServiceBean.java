/*
 * Plain data holder that does not extend BaseBean; the prices and the sold count are Strings,
 * while free, time and give are ints.
 */
package com.zenriren.provincefubao.module.life.bean;

public class ServiceBean {

    public int free;
    public int time;

    public String originalPrice;
    public String realPrice;
    public int give;
    public String selled;
    public String serviceDetail;

}
