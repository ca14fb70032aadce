/*
 * Response model for a list of banks, each with id, name and code, plus an isCheck flag that
 * defaults to false.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class BankBeanAllData extends BaseBean {
    public List<BankBean> data;

    public class BankBean {
        public String id; // 主键ID
        public String bankName; // 银行名称
        public String bankValue; // 银行Code
        public boolean isCheck = false; //是否选中
    }

}
