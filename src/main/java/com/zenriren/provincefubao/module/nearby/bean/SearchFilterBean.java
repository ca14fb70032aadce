/*
 * Groups one filter section: a label string and its list of SearchItemFilterBean entries. The
 * setters store, and the getters return, the same references.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import java.util.List;

public class SearchFilterBean {

    //一组筛选，包括标签名称，和分类下的子项
    private String typeLable;
    private List<SearchItemFilterBean> mItemData;

    public List<SearchItemFilterBean> getmItemData() {
        return mItemData;
    }

    public void setmItemData(List<SearchItemFilterBean> mItemData) {
        this.mItemData = mItemData;
    }

    public String getTypeLable() {
        return typeLable;
    }

    public void setTypeLable(String typeLable) {
        this.typeLable = typeLable;
    }

}
