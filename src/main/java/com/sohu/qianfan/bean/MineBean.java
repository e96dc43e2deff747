/*
 * Holds a head icon, a nickname and a sum, all set by the constructor.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

public class MineBean {
    private String headIcon;
    private String nickName;
    private int sum;

    public MineBean(String headIcon, String nickName, int sum) {
        this.headIcon = headIcon;
        this.nickName = nickName;
        this.sum = sum;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * Html.fromHtml removes markup and decodes entities, and the result replaces the stored field,
     * so repeated calls parse the decoded text again; null or empty names skip parsing.
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(nickName)) {
            nickName = Html.fromHtml(nickName).toString();
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
