/*
 * Holds an invitation code, a member name and three URL strings in a static nested DataEntity
 * reached through data.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class InviteInformation extends BaseBean {
    public DataEntity data;

    public static class DataEntity {

        public String invitationCode;
        public String memberName;
        public String url;
        public String jumpUrl;
        public String imgUrl;
    }

}
