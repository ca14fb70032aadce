/*
 * Serializable record of one cart item: picture, name, package text, quantity, price, postage,
 * specification id, cart id and status. Only the quantity has logic; every other accessor reads or
 * writes its field unchanged.
 */
package com.zenriren.provincefubao.shop.bean;

import java.io.Serializable;

/**
 * 加入购物车中的商品
 */
public class AddCommodity implements Serializable {

    //商品图片
    private String pictureIcon;
    //商品名称
    private String goodsName;
    //商品规格
    private String goodsPackage;
    //数量
    private int count;
    //商品价格
    private double normsPrice;
    //邮费
    private double postId;
    //规格id
    private int normsId;
    //购物车id
    private int carId;
    //规格状态
    private int status;

    /**
     * Prints the raw fields, so count shows what setCount stored rather than passing through
     * getCount's cap.
     */
    @Override
    public String toString() {
        return "AddCommodity{" +
                "pictureIcon='" + pictureIcon + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPackage='" + goodsPackage + '\'' +
                ", count=" + count +
                ", normsPrice=" + normsPrice +
                ", postId=" + postId +
                ", normsId=" + normsId +
                ", carId=" + carId +
                ", status=" + status +
                '}';
    }

    public String getPictureIcon() {
        return pictureIcon;
    }

    public void setPictureIcon(String pictureIcon) {
        this.pictureIcon = pictureIcon;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPackage() {
        return goodsPackage;
    }

    public void setGoodsPackage(String goodsPackage) {
        this.goodsPackage = goodsPackage;
    }

    /**
     * Caps the reported quantity at 100 even if the field holds more, as can happen after
     * deserialization, which bypasses setCount; values at or below 100, including zero or
     * negatives, come back as stored.
     */
    public int getCount() {
        return count>=100?100:count;
    }

    /**
     * Stores at most 100: setCount(150) keeps 100, setCount(100) keeps 100, and setCount(-3) keeps
     * -3 because no lower bound is applied.
     */
    public void setCount(int count) {
        if (count>100){
            this.count=100;
        }else{
            this.count = count;
        }

    }

    public double getNormsPrice() {
        return normsPrice;
    }

    public void setNormsPrice(double normsPrice) {
        this.normsPrice = normsPrice;
    }

    public double getPostId() {
        return postId;
    }

    public void setPostId(double postId) {
        this.postId = postId;
    }

    public int getNormsId() {
        return normsId;
    }

    public void setNormsId(int normsId) {
        this.normsId = normsId;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
