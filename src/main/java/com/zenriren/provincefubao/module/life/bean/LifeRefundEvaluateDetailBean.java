/*
 * Holds a response whose data field is a list of order entries, each a flat set of public fields
 * for one order line: spec, supplier, order number and state, prices and times. There is no logic,
 * and callers read and write the fields directly.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class LifeRefundEvaluateDetailBean extends BaseBean {

    public List<LifeOrderBean> data;

    /**
     * This is a non-static inner class, so constructing one directly needs an enclosing
     * LifeRefundEvaluateDetailBean instance.
     */
    public class LifeOrderBean implements Serializable {

        public String normsTime;
        public String normsPicture;
        public String normsName;
        public int supplierId;
        public String normsState;
        public String normsRemark;
        public int lifePackageNum;
        public String normsIntroduce;
        public double newPrice;
        public int id;
        public String orderStateName;
        public String orderNo;
        public String memberId;
        public String supplierName;
        public int orderStateCode;
        public String orderStateTime;
        public int detailsId;
        public double lifeTotalMoney;
        public String lifeNormsId;
        public String orderCreateTime;
        public float lifePrice;

    }

}
