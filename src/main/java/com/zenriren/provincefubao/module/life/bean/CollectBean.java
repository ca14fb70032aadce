/*
 * Holds a data payload that is a single int, which stays 0 until set.
 */
package com.zenriren.provincefubao.module.life.bean;

import com.zenriren.provincefubao.base.BaseBean;

public class CollectBean extends BaseBean{

    public int data;

}
