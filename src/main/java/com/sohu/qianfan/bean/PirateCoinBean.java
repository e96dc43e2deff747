/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.sohu.qianfan.bean;

public class PirateCoinBean {
}
