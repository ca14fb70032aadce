/*
 * Response model for coin giving records: data holds entries with the other account, remark, time,
 * state and type as strings and the given amount as a float.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * @description 得宝币转赠记录
 */
public class GivingRecordAllData extends BaseBean {
    public List<GivingRecordBean> data;

    public class GivingRecordBean {

        public String id; // ID
        public String userName; //对方账号
        public float money; //转赠的金额 金额
        public String remark; //备注
        public String givingTime; //时间
        public String state; //状态
        public String type; //类型
    }

}
