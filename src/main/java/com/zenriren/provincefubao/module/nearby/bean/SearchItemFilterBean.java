package com.zenriren.provincefubao.module.nearby.bean;

/**
 * 一组筛选下的一个子项
 */
public class SearchItemFilterBean {

    private String typeCode;
    private String typeName;

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
