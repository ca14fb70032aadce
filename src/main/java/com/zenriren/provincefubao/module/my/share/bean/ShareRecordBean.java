/*
 * Models a list of share records behind getters and setters. Each entry holds a member-names
 * string, a creation date-time string and an int vipGrade.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class ShareRecordBean extends BaseBean {

    /**
     * Null until setData runs or a deserializer fills it. getData hands back this same reference.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static, so entries can be built on their own. vipGrade reads 0 when it was never set.
     */
    public static class DataEntity {

        private String memberNames;
        private String createDateTime;
        private int vipGrade;

        public void setMemberNames(String memberNames) {
            this.memberNames = memberNames;
        }

        public void setCreateDateTime(String createDateTime) {
            this.createDateTime = createDateTime;
        }

        public void setVipGrade(int vipGrade) {
            this.vipGrade = vipGrade;
        }

        public String getMemberNames() {
            return memberNames;
        }

        public String getCreateDateTime() {
            return createDateTime;
        }

        public int getVipGrade() {
            return vipGrade;
        }
    }
}
