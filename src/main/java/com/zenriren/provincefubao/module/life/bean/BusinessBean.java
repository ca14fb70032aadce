/*
 * Plain holder for one business entry with name, address, distance and street text, an int imgUrl,
 * a progress value and a list of services.
 */
package com.zenriren.provincefubao.module.life.bean;

import java.util.ArrayList;

public class BusinessBean {

    public String name;
    public String address;
    public int imgUrl;
    public String distance;
    public String street;
    public int progress;
    public ArrayList<ServiceBean> serviceList;

}
