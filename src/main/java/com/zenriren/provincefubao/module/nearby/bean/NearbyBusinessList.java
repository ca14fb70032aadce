/*
 * Holds a list of supplier entries with region ids, id, name, address, phone and dis. Unlike
 * BusinessLatlngBean, latitude and longitude here are strings and need parsing before any numeric
 * use.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class NearbyBusinessList extends BaseBean {

    public List<NearbyBusinessBean> data;

    public class NearbyBusinessBean {
        public String provinceId;
        public String municipalId;
        public String countyId;
        public int supplierId;
        public String supplierName;
        public String supplierAddress;
        public String phone;
        public String dis;
        public String latitude;
        public String longitude;
    }
}
