/*
 * Holds a data payload that lists ImageBean entries, each with one picture path in normsPicture.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GoodDetailBean extends BaseBean{


    public List<ImageBean> data;

    public class ImageBean{
        public String normsPicture;
    }
}
