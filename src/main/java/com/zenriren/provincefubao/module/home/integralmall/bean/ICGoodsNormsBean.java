/*
 * Describes one norms entry of a goods item through text fields, whole-number fields and float
 * prices, each with a getter and setter. Like GoodsBean it is Serializable, and every field is a
 * String, int or float. It has fields with the same names as GoodsBean's normsId, integral,
 * goodsPackage and normsPrice.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import java.io.Serializable;

public class ICGoodsNormsBean implements Serializable{
    private String material;
    private String normsRemark;
    private String goodsPackage;
    private int normsId;
    private int integral;
    /**
     * oldPrice is an int, unlike the float normsPrice and salePrice below, so it holds whole
     * numbers only.
     */
    private int oldPrice;
    private int normsGroup;
    private int normsNum;
    private int defaultNorms;
    /**
     * Fields left unset keep Java defaults: null for strings, 0 for ints and 0.0 for floats, and
     * toString prints them in that form.
     */
    private float postId;
    private float normsPrice;
    private float salePrice;

    /**
     * Prints all twelve fields in declaration order. Floats use Float's string form, so a
     * normsPrice of 12f shows as 12.0 and a null material shows as 'null'.
     */
    @Override
    public String toString() {
        return "ICGoodsNormsBean{" +
                "material='" + material + '\'' +
                ", normsRemark='" + normsRemark + '\'' +
                ", goodsPackage='" + goodsPackage + '\'' +
                ", normsId=" + normsId +
                ", integral=" + integral +
                ", oldPrice=" + oldPrice +
                ", normsGroup=" + normsGroup +
                ", normsNum=" + normsNum +
                ", defaultNorms=" + defaultNorms +
                ", postId=" + postId +
                ", normsPrice=" + normsPrice +
                ", salePrice=" + salePrice +
                '}';
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getNormsRemark() {
        return normsRemark;
    }

    public void setNormsRemark(String normsRemark) {
        this.normsRemark = normsRemark;
    }

    public String getGoodsPackage() {
        return goodsPackage;
    }

    public void setGoodsPackage(String goodsPackage) {
        this.goodsPackage = goodsPackage;
    }

    public int getNormsId() {
        return normsId;
    }

    public void setNormsId(int normsId) {
        this.normsId = normsId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getNormsGroup() {
        return normsGroup;
    }

    public void setNormsGroup(int normsGroup) {
        this.normsGroup = normsGroup;
    }

    public int getNormsNum() {
        return normsNum;
    }

    public void setNormsNum(int normsNum) {
        this.normsNum = normsNum;
    }

    public int getDefaultNorms() {
        return defaultNorms;
    }

    public void setDefaultNorms(int defaultNorms) {
        this.defaultNorms = defaultNorms;
    }

    public float getPostId() {
        return postId;
    }

    public void setPostId(float postId) {
        this.postId = postId;
    }

    public float getNormsPrice() {
        return normsPrice;
    }

    public void setNormsPrice(float normsPrice) {
        this.normsPrice = normsPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }
}
