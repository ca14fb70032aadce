/*
 * Carries a single String payload in data, null until assigned.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class InvitePictureBean extends BaseBean {

    public String data;

}
