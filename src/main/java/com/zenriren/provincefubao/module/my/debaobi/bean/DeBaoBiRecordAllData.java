package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * @description 得宝币记录
 */
public class DeBaoBiRecordAllData extends BaseBean{
    public List<DeBaoBiRecordBean> data;
    
    public class DeBaoBiRecordBean {
        public String id; // 会员账户流水id ID
        /**
         * money and moneyfee are floats, unlike the string fields. A value missing from the
         * response stays 0.
         */
        public float money; //可用得宝币 金额
        public String body; //明细 附加数据
        public String name; //分润类型
        public String memberId; //会员ID
        public String subject; // 分润会员ID
        public String orderNo; // 订单号
        public String types; // 分润记录ID
        public String opdate; //日期 分润日期
        public String typeway; //消耗类型
        public String fuDaoFreeze; // 福道冻结
        public String fuDao; // 福道
        public float moneyfee; // 消耗得宝币

    }
}
