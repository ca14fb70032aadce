/*
 * Describes one purchasable variant of a goods item: text attributes, int identifiers and counts,
 * float prices and two double award amounts. All fields are private, and each setter stores its
 * argument with no conversion, rounding or validation, so the getters return exactly what was set.
 * No method derives one price from another. toString builds a readable line from only part of the
 * state, which matters when this object is logged or printed as part of a WSaleDetails.SaleDetails
 * list.
 */
package com.zenriren.provincefubao.module.sale.bean;

public class GoodsNormsBean {

    private String material;//材质
    private String normsRemark;//备注
    private String goodsPackage;//包装
    private int normsId;//规格id
    private int normsGroup;//规格分组id
    private int normsNum;//规格数量
    private int defaultNorms;//默认规格
    /**
     * Prices in this class are float while the award fields are double; a double passed from
     * elsewhere must be narrowed to float before these setters accept it.
     */
    private float normsPrice;
    private float salePrice;//出售价
    private float oldPrice;//原价
    /**
     * Stored on its own: no method computes it from salePrice and oldPrice or applies it to
     * either.
     */
    private float discount;
    /**
     * Declared as a float, and its getter and setter use float as well.
     */
    private float postId;
    /**
     * Only these two fields are doubles, so their values keep more precision than the float prices
     * beside them.
     */
    private double userBoughtAward ;
    private double usersharedAward ;
    private String fromType;
    /**
     * Like discount, these are kept as given, with no calculation from salePrice or oldPrice.
     */
    private float priceDifferences;
    private float supCouponPrice;

    public double getUserBoughtAward() {
        return userBoughtAward;
    }

    public void setUserBoughtAward(double userBoughtAward) {
        this.userBoughtAward = userBoughtAward;
    }

    public double getUsersharedAward() {
        return usersharedAward;
    }

    public void setUsersharedAward(double usersharedAward) {
        this.usersharedAward = usersharedAward;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public float getPriceDifferences() {
        return priceDifferences;
    }

    public void setPriceDifferences(float priceDifferences) {
        this.priceDifferences = priceDifferences;
    }

    public float getSupCouponPrice() {
        return supCouponPrice;
    }

    public void setSupCouponPrice(float supCouponPrice) {
        this.supCouponPrice = supCouponPrice;
    }

    /**
     * Lists only the fields from material through postId; userBoughtAward, usersharedAward,
     * fromType, priceDifferences and supCouponPrice don't appear in the result.
     */
    @Override
    public String toString() {
        // String concatenation prints an unset String as null inside the quotes, for example
        // material='null', and unset numbers as 0 or 0.0, for example normsId=0 and salePrice=0.0.
        return "GoodsNormsBean{" +
                "material='" + material + '\'' +
                ", normsRemark='" + normsRemark + '\'' +
                ", goodsPackage='" + goodsPackage + '\'' +
                ", normsId=" + normsId +
                ", normsGroup=" + normsGroup +
                ", normsNum=" + normsNum +
                ", defaultNorms=" + defaultNorms +
                ", normsPrice=" + normsPrice +
                ", salePrice=" + salePrice +
                ", oldPrice=" + oldPrice +
                ", discount=" + discount +
                ", postId=" + postId +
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

    public float getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getPostId() {
        return postId;
    }

    public void setPostId(float postId) {
        this.postId = postId;
    }
}
