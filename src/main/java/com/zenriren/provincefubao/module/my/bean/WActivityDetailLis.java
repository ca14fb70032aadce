/*
 * Holds one page of activity prize records: pageNo, pageSize and total describe the page, and list
 * holds its entries, reached as data.list.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WActivityDetailLis extends BaseBean {

    public ActivityDetailLis data;

    public class ActivityDetailLis {
        public int pageNo;
        public int pageSize;
        public int total;
        /**
         * DetailLis is an inner class of this inner class, so each entry needs an enclosing
         * ActivityDetailLis instance.
         */
        public ArrayList<DetailLis> list;

        public class DetailLis {
            public String activityName;
            public String supplierName;
            public String startTime;
            public String cyTime;
            public String prizeName;
            public String endTime;
            public String orderNo;
            public String prizeCode;
            public int received; //0 是未领取  1已领取

        }
    }

}
