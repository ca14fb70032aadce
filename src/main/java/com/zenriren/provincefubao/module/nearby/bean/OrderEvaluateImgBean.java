package com.zenriren.provincefubao.module.nearby.bean;

/**
 * 评价/退款页图片格子里的一项。type 为 "default" 的是添加图片的占位格，其余的 filePath 是选中的图片。
 */
public class OrderEvaluateImgBean {

    private String filePath;
    private String type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
