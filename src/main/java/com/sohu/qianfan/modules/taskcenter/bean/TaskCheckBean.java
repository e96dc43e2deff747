/*
 * Declares no fields, so it carries no data.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

public class TaskCheckBean {
}
