/*
 * Flat set of fields for placing an order: the member, the specification and quantity bought, the
 * cart row, the delivery address id, the invoice details, and the t and sign strings. Every
 * accessor stores or returns its field unchanged, with no checks, defaults or derived values.
 */
package com.zenriren.provincefubao.shop.bean;

public class ShopPreOrderBean {
    //会员id
    private String memberId;
    //商品规格id
    private int normsId;
    //购买商品的数量
    private int count;
    //购物车id
    private int carId;
    //会员收货地址表id
    private String memberAddresssId;
    //是否需要发票
    private String isneedInvoice;

    //发票类型
    private String invoiceType;

    //发票抬头
    private String invoiceTitle;

    //收票人手机
    private String checkTakerphone;

    //发票内容
    private String invoiceContent;

    //单位名称
    private String unitName;

    //收票人邮箱
    private String checkTakeremail;




    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getNormsId() {
        return normsId;
    }

    public void setNormsId(int normsId) {
        this.normsId = normsId;
    }

    /**
     * Unlike the cart item beans, this count is stored without a 100 cap or any lower bound, so
     * whatever the caller passes, e.g. 250 or 0, is what the object carries.
     */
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

    public String getMemberAddresssId() {
        return memberAddresssId;
    }

    public void setMemberAddresssId(String memberAddresssId) {
        this.memberAddresssId = memberAddresssId;
    }

    /**
     * The invoice choice is a free-form String, not a boolean; nothing here ties it to the invoice
     * fields below, which are stored whatever value it holds.
     */
    public String getIsneedInvoice() {
        return isneedInvoice;
    }

    public void setIsneedInvoice(String isneedInvoice) {
        this.isneedInvoice = isneedInvoice;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getCheckTakerphone() {
        return checkTakerphone;
    }

    public void setCheckTakerphone(String checkTakerphone) {
        this.checkTakerphone = checkTakerphone;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getCheckTakeremail() {
        return checkTakeremail;
    }

    public void setCheckTakeremail(String checkTakeremail) {
        this.checkTakeremail = checkTakeremail;
    }

    /**
     * The t and sign fields are declared at the foot of the class; field order has no effect in
     * Java, and neither value is computed here, so both stay null until a caller sets them.
     */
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

    //时间戳
    private String t;
    //签名
    private String sign;
}
