package com.zenriren.provincefubao.vip.bean;

/**
 * 会员权益图标：图片资源和两行说明。
 */
public class VipIconBean {

    public int icon;
    public String name;
    public String name1;
}
