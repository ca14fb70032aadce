package com.zenriren.provincefubao.shop.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 会员的默认收货地址。isDefault 为 1 时是默认地址。
 */
public class WDefaultAddress extends BaseBean {

    private DefaultAddress data;

    public DefaultAddress getData() {
        return data;
    }

    public static class DefaultAddress {
        private String id;
        private String memMembersId;
        private String realName;
        private String mobile;
        private String areaCode;
        private String areaName;
        private String address;
        private int isDefault;

        public String getId() {
            return id;
        }

        public String getMemMembersId() {
            return memMembersId;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
