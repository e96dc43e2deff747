/*
 * Room display data. getName decodes HTML entities and stores the result back into the field.
 * getShowAddr shortens the address from its first two space-separated parts; other accessors are
 * plain.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

public class AnchorRoomBean {

    private String name;
    private String customSt;
    private String live;
    private String customMsg;
    private String showAddr;
    private String watch;

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            // The decoded text replaces the field, so each call decodes again; "&amp;amp;" becomes
            // "&amp;" on the first call and "&" on the next.
            name = Html.fromHtml(name).toString();
        }
        return name;
    }

    public String getShowAddr() {
        if (!TextUtils.isEmpty(showAddr)) {
            // Only the first two space-separated parts are used. A first part over 7 characters
            // loses just its first 2, so a 10-character part still gives 8.
            String[] adds = showAddr.split(" ");
            String add = "";
            if (adds != null && adds.length > 0) {
                if (adds[0].length() <= 7) {
                    add = adds[0];
                } else {
                    add = adds[0].substring(2);
                }
            }
            if (adds != null && adds.length > 1) {
                // The second part is added only if the joined text stays within 7 characters. "AB
                // CDE" (6) is kept whole, while "ABCD EFGH" gives just "ABCD".
                if ((add + " " + adds[1]).length() <= 7) {
                    add = add + " " + adds[1];
                }
            }
            return add;
        }
        // A null or empty address is returned unchanged.
        return showAddr;
    }

    public String getWatch() {
        return watch;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getCustomSt() {
        return customSt;
    }

    public String getLive() {
        return live;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public void setCustomSt(String customSt) {
        this.customSt = customSt;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowAddr(String showAddr) {
        this.showAddr = showAddr;
    }

    @Override
    public String toString() {
        return "AnchorRoomBean{" +
                "name='" + name + '\'' +
                ", customSt='" + customSt + '\'' +
                ", live='" + live + '\'' +
                ", customMsg='" + customMsg + '\'' +
                ", showAddr='" + showAddr + '\'' +
                '}';
    }
}
