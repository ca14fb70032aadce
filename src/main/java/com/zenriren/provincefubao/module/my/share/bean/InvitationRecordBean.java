/*
 * Holds under data a money amount and a list of invitation records, each with a date-time string,
 * an int vipGrade and a member name.
 */
package com.zenriren.provincefubao.module.my.share.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class InvitationRecordBean extends BaseBean {
    public InvitationRecordData data;

    public class InvitationRecordData {
        public double money;
        public List<InvitationRecord> list;
    }

    public class InvitationRecord {
        public String dataTime;
        public int vipGrade;
        public String memberName;
    }
}
