/*
 * Extends BaseBean with a single NoticeBean in data rather than a list, holding three strings
 * named type, value and openHtml.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class QrCodeBean extends BaseBean{
    public NoticeBean data;

    public class NoticeBean {
        public String type;
        public String value;
        public String openHtml;
    }
}
