/*
 * Wraps a list of meal orders behind a private field with a getter and setter, and gives each
 * order private fields with accessors plus value-based equals, hashCode and toString. The
 * wrapper's toString prints the list, which in turn prints every order through
 * DianCanOrder.toString. equals and hashCode cover the same thirteen fields, so orders can serve
 * as set members or map keys and be compared across lists.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * @methodNote：点餐的数据类
 */

public class WDianCanOrder extends BaseBean {
    /**
     * Null until set; getData returns it as is, so callers must handle null.
     */
    private ArrayList<DianCanOrder> data;

    public ArrayList<DianCanOrder> getData() {
        return data;
    }

    public void setData(ArrayList<DianCanOrder> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenating the list calls ArrayList.toString, which prints each order through
        // DianCanOrder.toString, or prints null if the list was never set.
        return "WDianCanOrder{" +
                "data=" + data +
                '}';
    }

/**
 * A non-static inner class: each instance needs an enclosing WDianCanOrder, though equals below
 * does not compare that enclosing instance.
 */
public class DianCanOrder {
    private String memberId;//会员ID",
    private String goodsName;//商品名称",
    private String createTime;//交易时间",
    private String payStateName;//交易状态",支付状态 (已付款 / 待付款 / 待核销)
    private String backgroundimage;//商品图片",
    private String supplierName;//供应商名称",
    private String orderNo;//订单号",
    private int count;//购买数量",
    private int supplierId;//供应商ID",
    private int payState;//订单支付状态 1:未支付、2:已支付、3:支付中（银联收单）",
    /**
     * Amounts are float, so values like 0.1 are stored approximately; equals compares them exactly
     * through Float.compare, with no tolerance.
     */
    private float deducMoney;//抵扣金额",
    private float oldMoney;//原营业额",
    private float allMoney;//金额小计",

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayStateName() {
        return payStateName;
    }

    public void setPayStateName(String payStateName) {
        this.payStateName = payStateName;
    }

    public String getBackgroundimage() {
        return backgroundimage;
    }

    public void setBackgroundimage(String backgroundimage) {
        this.backgroundimage = backgroundimage;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public float getDeducMoney() {
        return deducMoney;
    }

    public void setDeducMoney(float deducMoney) {
        this.deducMoney = deducMoney;
    }

    public float getOldMoney() {
        return oldMoney;
    }

    public void setOldMoney(float oldMoney) {
        this.oldMoney = oldMoney;
    }

    public float getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(float allMoney) {
        this.allMoney = allMoney;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null string prints as
        // 'null'.
        return "DianCanOrder{" +
                "memberId='" + memberId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payStateName='" + payStateName + '\'' +
                ", backgroundimage='" + backgroundimage + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", count=" + count +
                ", supplierId=" + supplierId +
                ", payState=" + payState +
                ", deducMoney=" + deducMoney +
                ", oldMoney=" + oldMoney +
                ", allMoney=" + allMoney +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a DianCanOrder
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        DianCanOrder that = (DianCanOrder) o;

        // Primitive fields are checked first, so a mismatch there returns false before any string
        // is compared.
        if (count != that.count) return false;
        if (supplierId != that.supplierId) return false;
        if (payState != that.payState) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike the ==
        // operator.
        if (Float.compare(that.deducMoney, deducMoney) != 0) return false;
        if (Float.compare(that.oldMoney, oldMoney) != 0) return false;
        if (Float.compare(that.allMoney, allMoney) != 0) return false;
        // Null-safe string comparison: two nulls match, and a null never matches a non-null value.
        if (memberId != null ? !memberId.equals(that.memberId) : that.memberId != null)
            return false;
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null)
            return false;
        if (createTime != null ? !createTime.equals(that.createTime) : that.createTime != null)
            return false;
        if (payStateName != null ? !payStateName.equals(that.payStateName) : that.payStateName != null)
            return false;
        if (backgroundimage != null ? !backgroundimage.equals(that.backgroundimage) : that.backgroundimage != null)
            return false;
        if (supplierName != null ? !supplierName.equals(that.supplierName) : that.supplierName != null)
            return false;
        return orderNo != null ? orderNo.equals(that.orderNo) : that.orderNo == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the multiplier 31, and a null string contributes 0.
        // Example: all strings null and floats zero, count 2, supplierId 5, payState 2 gives 2,
        // then 67, then 2079, then 61935489 after the three zero floats.
        int result = memberId != null ? memberId.hashCode() : 0;
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (payStateName != null ? payStateName.hashCode() : 0);
        result = 31 * result + (backgroundimage != null ? backgroundimage.hashCode() : 0);
        result = 31 * result + (supplierName != null ? supplierName.hashCode() : 0);
        result = 31 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 31 * result + count;
        result = 31 * result + supplierId;
        result = 31 * result + payState;
        // -0.0f != +0.0f is false, so both zeros hash to 0; equals tells them apart, but unequal
        // objects may share a hash, so the contract still holds.
        result = 31 * result + (deducMoney != +0.0f ? Float.floatToIntBits(deducMoney) : 0);
        result = 31 * result + (oldMoney != +0.0f ? Float.floatToIntBits(oldMoney) : 0);
        result = 31 * result + (allMoney != +0.0f ? Float.floatToIntBits(allMoney) : 0);
        return result;
    }
}
}
