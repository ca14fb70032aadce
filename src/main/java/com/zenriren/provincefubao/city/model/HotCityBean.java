package com.zenriren.provincefubao.city.model;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * Answer of v1/nearby/national/city: the hot cities shown in the city picker's grid.
 */
public class HotCityBean extends BaseBean {

    public List<City> data;
}
