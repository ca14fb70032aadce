/*
 * Carries a list of income entries under BaseBean; each entry mixes camelCase and underscore
 * fields, and the pairs orderNo with order_no and actualReleaseTime with actual_release_time are
 * separate fields that nothing here keeps equal.
 */
package com.zenriren.provincefubao.module.my.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * @methodNote：收益的返回json
 */

public class TbShouYi extends BaseBean {

    public ArrayList<ShouYi> data;

    public class ShouYi {
        public int id;
        public String goodName;
        public String inviterId; // 下级会员Id
        public String orderNo;
        public double feeMoney;  // 手续费
        /**
         * Stored apart from feeMoney; no net amount is computed here.
         */
        public double money;
        public String orderTime;
        public String orderStatus;  // 订单状态
        public String orderId;
        public String account_time; // 入账时间
        public int orderValidCode; // 订单是否生效状态
        public String activityName;
        public String revenueName;
        public String stationName;
        public String actual_release_time;// "登记时间",
        public String actual_order_time;// "下单时间",
        public String order_sub_no;//订单号",
        public String order_no;//":"平台单号",
        public String pullNew;//"下级用户"
        public String actualReleaseTime;
}

}
