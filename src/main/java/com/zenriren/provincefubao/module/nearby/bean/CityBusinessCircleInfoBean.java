/*
 * Holds a list of business-circle entries, each with its region ids, id, name, num and dis as
 * strings and its coordinates as doubles.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class CityBusinessCircleInfoBean extends BaseBean {

    public List<BusinessCircleBean> data;

    public class BusinessCircleBean {
        public String provinceId;
        public String municipalId;
        public String countyId;
        public String dis;
        public String id;
        public String name;
        public String num;
        public double latitude;
        public double longitude;
    }
}
