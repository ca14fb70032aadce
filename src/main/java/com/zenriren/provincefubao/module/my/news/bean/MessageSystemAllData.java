/*
 * Response wrapper whose data is a list of messages, each with time, title and content strings
 * that all start empty.
 */
package com.zenriren.provincefubao.module.my.news.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MessageSystemAllData extends BaseBean {

    public List<MessageSystemBean> data;

    public class MessageSystemBean {
        public String time = ""; //发送消息时间
        public String title = ""; //标题
        public String content = ""; //发送消息内容
    }
}
