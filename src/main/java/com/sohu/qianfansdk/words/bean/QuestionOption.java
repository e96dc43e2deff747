/*
 * Answer option; WordOptionAdapter uses type as its display state.
 */
package com.sohu.qianfansdk.words.bean;

public class QuestionOption {

    public String key;

    public String value;

    public int type;
}
