package com.zenriren.provincefubao.module.my.persioninfo.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 会员的全部收货地址
 */
public class AllAddressBean extends BaseBean {

    public List<AddressBean> data;
}
