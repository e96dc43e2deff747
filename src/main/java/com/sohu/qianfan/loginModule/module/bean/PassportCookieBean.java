/*
 * Public string fields for passport login cookie values, kept by @Keep so shrinking does not
 * remove or rename them.
 */
package com.sohu.qianfan.loginModule.module.bean;

import androidx.annotation.Keep;

@Keep
public class PassportCookieBean {
    public String passport;
    public String ppinf;
    public String ppok;
    public String pprdig;
    public String ppsmu;
    public String spinfo;
    public String spsession;
}
