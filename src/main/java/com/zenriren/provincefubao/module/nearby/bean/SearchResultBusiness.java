/*
 * Nests the result list one level down, in data.list. Each entry has the same fields as the list
 * in NearbyBusinessList, including latitude and longitude as strings.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class SearchResultBusiness  extends BaseBean{

    public SearchResultData data;

    public class SearchResultData{
        public List<NearbyBusinessBean> list;
    }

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
