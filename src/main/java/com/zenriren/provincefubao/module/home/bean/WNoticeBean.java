package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 公告列表
 */
public class WNoticeBean extends BaseBean {

    private ArrayList<NoticeBean> data;

    public ArrayList<NoticeBean> getData() {
        return data;
    }

    public static class NoticeBean {
        private String id;
        private String noticeTitle;
        private String noticeImgs;
        private String noticeTime;

        public String getId() {
            return id;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeImgs() {
            return noticeImgs;
        }

        public String getNoticeTime() {
            return noticeTime;
        }
    }
}
