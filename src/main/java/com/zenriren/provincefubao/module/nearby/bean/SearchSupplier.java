/*
 * Holds one supplier from a search result as private fields with getters and setters, starting
 * from null strings and zero numbers after the no-argument constructor. Nothing validates the
 * values. The score is a float here, whereas NearbyBusinessBean keeps it as a string.
 */
package com.zenriren.provincefubao.module.nearby.bean;

public class SearchSupplier {

    private String dis;
    private int supplierId;
    private String supplierName;
    private String supplierAddress;
    private String backgroundimage;
    private float score;
    private double consumptionDiscount;

    public SearchSupplier() {
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public String getBackgroundimage() {
        return backgroundimage;
    }

    public void setBackgroundimage(String backgroundimage) {
        this.backgroundimage = backgroundimage;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * getDiscount and setDiscount read and write the consumptionDiscount field; no field named
     * discount exists.
     */
    public double getDiscount() {
        return consumptionDiscount;
    }

    public void setDiscount(double discount) {
        this.consumptionDiscount = discount;
    }

    /**
     * The text covers every field except dis, and prints consumptionDiscount under the label
     * discount.
     */
    @Override
    public String toString() {
        return "SearchSupplier{" +
                "supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", supplierAddress='" + supplierAddress + '\'' +
                ", backgroundimage='" + backgroundimage + '\'' +
                ", score=" + score +
                ", discount=" + consumptionDiscount +
                '}';
    }
}
