/*
 * Holds a list of supplier entries, each with numeric latitude and longitude, region ids, and a
 * phone, name and address string, all as public fields.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class BusinessLatlngBean extends BaseBean {

    public List<BusinessLatlng> data;

    public class BusinessLatlng {
        public double latitude;
        public double longitude;
        public String municipalId;
        public String countyId;
        public String supplierId;
        public String phone;
        public String supplierName;
        public String supplierAddress;
    }
}
