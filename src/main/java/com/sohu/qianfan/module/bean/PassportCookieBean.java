/*
 * Plain holder of six public string fields, written and read directly by callers.
 */
package com.sohu.qianfan.module.bean;

public class PassportCookieBean {
    public String passport;
    public String ppinf;
    public String ppsmu;
    public String pprdig;
    public String spsession;
    public String spinfo;
}
