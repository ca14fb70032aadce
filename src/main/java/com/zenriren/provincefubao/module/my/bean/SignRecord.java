/*
 * Nests the sign-in state two levels deep: the outer data holds the Record, and Record.data holds
 * the Sign, so a streak reads as record.data.data.continuitySignDays.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

/**
 * @methodNote：签到
 */

public class SignRecord extends BaseBean {
    public Record data;

    public class Record {
        public int isSign;  //是否签到
        public int getPointsTomorrow;
        public Sign data;


        public class Sign {
            public int continuitySignDays;
            public int id;
            public int integral;
            /**
             * Separate from Record.isSign one level up; nothing here keeps the two in step.
             */
            public int isSign;
            public int remark1;
            public int remark2;
            public String sameDay;
        }
    }
}
