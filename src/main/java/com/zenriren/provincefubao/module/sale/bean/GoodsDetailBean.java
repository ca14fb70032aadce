/*
 * Holds one goods record's text fields, picture strings and counters as private fields, each
 * reachable only through its own getter and setter pair. No method computes, checks or links
 * values: a setter stores its argument as given and the matching getter returns it unchanged.
 * Strings stay null, ints 0 and the double 0.0 until set. WSaleDetails.SaleDetails keeps a list of
 * these beside a list of GoodsNormsBean, and the two lists are not tied to each other here.
 */
package com.zenriren.provincefubao.module.sale.bean;

public class GoodsDetailBean {


    /**
     * The same field name appears in GoodsNormsBean and WSaleRecommended.SaleRecommended; nothing
     * in these beans keeps the values in step.
     */
    private String fromType;
    private String brandName;//品牌名称

    private String goodsTypeCode;
    private String goodsId;
    private String goodsTypeName;
    /**
     * Picture values are plain Strings; the bean neither loads nor checks what they refer to.
     */
    private String mainPicture;
    private String parentId;
    private String goodsSubtitle;
    private String pictureIcon;
    private String goodsIntroduce;
    private String goodsTitle;
    private String goodsName;
    private String supplierName;
    /**
     * These four ints are independent: no setter rejects negative numbers or checks that they
     * agree, so for example stock 5 with 8 sold and 10 saleable is stored as given.
     */
    private int goodsCanSaleCount;
    private int sale;
    private int goodsStockCount;
    private int goodsSaledCount;
    /**
     * Kept as a double, unlike the int counters, so fractional values such as 4.5 are kept and not
     * truncated.
     */
    private double scoreNum;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public String getPictureIcon() {
        return pictureIcon;
    }

    public void setPictureIcon(String pictureIcon) {
        this.pictureIcon = pictureIcon;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public void setGoodsIntroduce(String goodsIntroduce) {
        this.goodsIntroduce = goodsIntroduce;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public int getGoodsCanSaleCount() {
        return goodsCanSaleCount;
    }

    /**
     * Accepts any int; nothing compares it with goodsStockCount or goodsSaledCount.
     */
    public void setGoodsCanSaleCount(int goodsCanSaleCount) {
        this.goodsCanSaleCount = goodsCanSaleCount;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getGoodsStockCount() {
        return goodsStockCount;
    }

    public void setGoodsStockCount(int goodsStockCount) {
        this.goodsStockCount = goodsStockCount;
    }

    /**
     * Returns the stored value only; it is not recalculated from sale or goodsStockCount.
     */
    public int getGoodsSaledCount() {
        return goodsSaledCount;
    }

    public void setGoodsSaledCount(int goodsSaledCount) {
        this.goodsSaledCount = goodsSaledCount;
    }

    public double getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(double scoreNum) {
        this.scoreNum = scoreNum;
    }
}
