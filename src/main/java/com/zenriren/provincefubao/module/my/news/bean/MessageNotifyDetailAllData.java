/*
 * Response wrapper holding one detail record: user name, id, a double money amount and the
 * giving-time string.
 */
package com.zenriren.provincefubao.module.my.news.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class MessageNotifyDetailAllData extends BaseBean {
    public MessageNotifyDetailBean data;

    public class MessageNotifyDetailBean {
        public String userName;
        public String id;
        public double money;
        public String givingTime; //赠送时间
    }
}
