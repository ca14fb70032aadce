package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 搜索商家的结果
 */
public class WSearchSupplier extends BaseBean {

    private SearchData data;

    public SearchData getData() {
        return data;
    }

    public static class SearchData {
        private ArrayList<SearchSupplier> list;

        public ArrayList<SearchSupplier> getList() {
            return list;
        }
    }
}
