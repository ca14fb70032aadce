package com.zenriren.provincefubao.module.purchase.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 团购分类
 */
public class GroupClassificationBean extends BaseBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int classaId;
        private String typeName;

        public int getClassaId() {
            return classaId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
