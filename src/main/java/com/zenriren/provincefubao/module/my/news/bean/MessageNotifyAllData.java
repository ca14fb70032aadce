/*
 * Response wrapper extending BaseBean whose data is a list of entries, each holding msgName,
 * msgContent, msgTime and msgRemark3 strings.
 */
package com.zenriren.provincefubao.module.my.news.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MessageNotifyAllData extends BaseBean {
    public List<MessageNotifyBean> data;

    public class MessageNotifyBean {
        public String msgName;
        public String msgContent;
        public String msgTime;
        public String msgRemark3;
    }
}
