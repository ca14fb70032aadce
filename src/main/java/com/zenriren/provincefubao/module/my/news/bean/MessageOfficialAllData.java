/*
 * Response wrapper whose data is a list of notices, each with an id, a title and a content string;
 * title and content start as empty strings.
 */
package com.zenriren.provincefubao.module.my.news.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class MessageOfficialAllData extends BaseBean {
    public List<MessageOfficialBean> data;

    public class MessageOfficialBean {
        public String id; //id
        public String noticeTitle = ""; //消息标题
        public String noticeContent = ""; //消息原文
    }
}
