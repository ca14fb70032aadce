/*
 * Holds one public int, iconId, accessed directly without getters.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

public class IntegralMallBean {
    public int iconId;
}
