/*
 * Groups one supplier's name with the AddCommodity entries filed under it, as a serializable cart
 * section. The setter keeps the list reference it is given, so later edits through that list or
 * through getGroup change this object too.
 */
package com.zenriren.provincefubao.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加入购物车中的商家
 */
public class AddBusiness implements Serializable {

    //商家名称
    private String supplierName;

    //包装商品
    private ArrayList<AddCommodity> group;


    @Override
    public String toString() {
        return "AddBusiness{" +
                "supplierName='" + supplierName + '\'' +
                ", group=" + group +
                '}';
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }


    public ArrayList<AddCommodity> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<AddCommodity> group) {
        this.group = group;
    }
}
