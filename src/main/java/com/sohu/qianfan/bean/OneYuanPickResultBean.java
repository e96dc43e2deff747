/*
 * Result holder with an integer status and an integer data value.
 */
package com.sohu.qianfan.bean;

public class OneYuanPickResultBean {

    public int status;
    public int data;
}
