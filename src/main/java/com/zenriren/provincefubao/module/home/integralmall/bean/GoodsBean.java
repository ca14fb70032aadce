/*
 * Carries one goods entry as plain fields, each with a getter and setter. It implements
 * Serializable, and its String, int and float fields all serialize, so an instance can go through
 * Java serialization whole. toString lists every field for logging.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable{
    private String brandName;
    private String supplierLog;
    private String goodsName;
    private int normsId;
    private String goodsPackage;
    private int integral;
    private int count;
    /**
     * normsPrice is a float while integral and count are ints, so only the price can hold a
     * fraction, such as 9.9.
     */
    private float normsPrice;

    /**
     * Builds a one-line dump of all eight fields. A null string field appears as the text null,
     * and unset numbers appear as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "GoodsBean{" +
                "brandName='" + brandName + '\'' +
                ", supplierLog='" + supplierLog + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", normsId=" + normsId +
                ", goodsPackage='" + goodsPackage + '\'' +
                ", integral=" + integral +
                ", count=" + count +
                ", normsPrice=" + normsPrice +
                '}';
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSupplierLog() {
        return supplierLog;
    }

    public void setSupplierLog(String supplierLog) {
        this.supplierLog = supplierLog;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getNormsId() {
        return normsId;
    }

    public void setNormsId(int normsId) {
        this.normsId = normsId;
    }

    public String getGoodsPackage() {
        return goodsPackage;
    }

    public void setGoodsPackage(String goodsPackage) {
        this.goodsPackage = goodsPackage;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getNormsPrice() {
        return normsPrice;
    }

    public void setNormsPrice(float normsPrice) {
        this.normsPrice = normsPrice;
    }
}
