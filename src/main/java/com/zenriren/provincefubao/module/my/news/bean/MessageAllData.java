/*
 * Response wrapper whose data holds three strings: pushmsg, sysmsg and sysnotice.
 */
package com.zenriren.provincefubao.module.my.news.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class MessageAllData extends BaseBean {

    public MessageBean data;

    public class MessageBean {
        public String pushmsg;
        public String sysmsg;
        public String sysnotice;
    }
}
