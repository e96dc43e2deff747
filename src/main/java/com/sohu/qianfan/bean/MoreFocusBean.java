/*
 * Bean with no fields or methods.
 */
package com.sohu.qianfan.bean;

public class MoreFocusBean {
}
