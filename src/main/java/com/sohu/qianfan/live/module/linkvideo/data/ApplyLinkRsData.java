/*
 * Carries the result of applying for a link: the link id, the other side's account id, name,
 * avatar and push type, and a token.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class ApplyLinkRsData {

    public long hId;
    public String toAid;
    public String toAname;
    public String toAvatar;
    public int toPushType;
    public String tencentToken;

    @Override
    public String toString() {
        // Joins every field as a name and value pair, separated by two spaces, with no braces.
        return "hId=" + hId + "  " +
                "toAid = " + toAid + "  " +
                "toAname = " + toAname + "  " +
                "toAvatar = " + toAvatar + "  " +
                "toPushType = " + toPushType + "  " +
                "tencentToken = " + tencentToken + "  ";
    }
}
