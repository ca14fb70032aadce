/*
 * Holds a list of image Strings in a public field named string.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import java.util.List;

//宝贝图片集合
public class TaoBaoDetailImageBean {

    public List<String> string;


}
