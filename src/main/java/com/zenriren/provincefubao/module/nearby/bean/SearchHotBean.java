/*
 * Holds a list of hot-search entries, each only an id and a name string.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class SearchHotBean extends BaseBean {

    public List<SearchHotDataBean> data;

    public class SearchHotDataBean {
        public String id;
        public String name;
    }
}
