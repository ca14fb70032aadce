package com.zenriren.provincefubao.module.my.persioninfo.bean;

import java.io.Serializable;

/**
 * 收货地址。isDefault 为 "1" 时是默认地址；address 存 "所在地区-详细地址"。
 */
public class AddressBean implements Serializable {

    public String id;
    public String memMembersId;
    public String realName;
    public String mobile;
    public String areaCode;
    public String areaName;
    public String address;
    public String isDefault;
}
