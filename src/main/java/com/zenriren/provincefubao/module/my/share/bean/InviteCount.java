/*
 * Wraps a single int in data, which is 0 until assigned.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 已邀请人数
 */

public class InviteCount extends BaseBean {
    public int data;

}
