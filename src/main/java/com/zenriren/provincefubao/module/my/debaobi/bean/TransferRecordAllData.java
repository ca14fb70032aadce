/*
 * Response model whose transfer records come in list, which starts as an empty list, while data is
 * an untyped Object.
 */
package com.zenriren.provincefubao.module.my.debaobi.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 转账记录
 */
public class TransferRecordAllData extends BaseBean {
    public Object data;

    public List<TransferRecordBean> list = new ArrayList<>();

}
