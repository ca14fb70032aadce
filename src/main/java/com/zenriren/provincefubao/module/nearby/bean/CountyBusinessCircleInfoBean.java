/*
 * Holds a list of business-circle entries like the city variant, except each entry's label is
 * cbdName and there is no num field. Coordinates are doubles.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class CountyBusinessCircleInfoBean extends BaseBean {

    public List<BusinessCircleBean> data;

    public class BusinessCircleBean {
        public String provinceId;
        public String municipalId;
        public String countyId;
        public String dis;
        public String id;
        public String cbdName;
        public double latitude;
        public double longitude;
    }
}
