package com.zenriren.provincefubao.shop.bean;

import java.io.Serializable;

/**
 * 发票信息，由 InvoiceActivity 以 "invoice_information" 交回下单页。
 * isneedInvoice: "0" 不开发票，"1" 需要；type/rise/content 是代码，typeName/riseName/contentName 是显示的名称。
 */
public class InvoiceBean implements Serializable {

    private String isneedInvoice;
    private String type;
    private String typeName;
    private String rise;
    private String riseName;
    private String company;
    private String content;
    private String contentName;
    private String phone;
    private String mailbox;

    public String getIsneedInvoice() {
        return isneedInvoice;
    }

    public void setIsneedInvoice(String isneedInvoice) {
        this.isneedInvoice = isneedInvoice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRise() {
        return rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getRiseName() {
        return riseName;
    }

    public void setRiseName(String riseName) {
        this.riseName = riseName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }
}
