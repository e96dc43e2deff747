/*
 * Empty subclass of JCommonService; all behaviour comes from the JPush base class.
 */
package com.sohu.qianfan.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
