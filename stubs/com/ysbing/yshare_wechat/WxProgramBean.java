// Stand-in for the YShare library, which no registry serves: a WeChat mini program to share.
package com.ysbing.yshare_wechat;

public class WxProgramBean {
    public String programId;
    public String path;
    public String webpageUrl;
    public int miniprogramType;
}
