/*
 * Models a response whose data object carries two strings, reqsn and mweb_url.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class WeChatPayUrlBean extends BaseBean {

    public DataEntity data;

    public static class DataEntity {
        public String reqsn;
        public String mweb_url;
    }
}
