package com.zenriren.provincefubao.module.my.persioninfo.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * 个人资料
 */
public class PersionInfo extends BaseBean {

    public PersionInfoBean data;

    public static class PersionInfoBean {
        public String memberId;
        public String memberHeadPortrait;
        public String memberRealName;
        public String memberMobile;
        public String memberIdCard;
        public String memberTel;
        public String zipCode;
        public String memberEmail;
        public String area;
        public String address;
    }
}
