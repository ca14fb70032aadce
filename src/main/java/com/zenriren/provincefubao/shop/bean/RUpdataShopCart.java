/*
 * Carries a cart id and a new count together with t and sign strings; only equals holds logic.
 */
package com.zenriren.provincefubao.shop.bean;

public class RUpdataShopCart {

    private int count;
    private int carId;
    private String t;
    private String sign;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Equality looks only at count and carId; two objects differing only in t or sign compare
     * equal, e.g. (3, 17, "a", "x") equals (3, 17, "b", "y").
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RUpdataShopCart cart = (RUpdataShopCart) o;

        if (count != cart.count) return false;
        return carId == cart.carId;

    }

}
