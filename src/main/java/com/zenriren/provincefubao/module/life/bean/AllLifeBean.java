/*
 * Holds one nested type with a single public type string.
 */
package com.zenriren.provincefubao.module.life.bean;

public class AllLifeBean {

    class LifeType{

        public String type;

    }
}
