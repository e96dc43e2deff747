/*
 * Holds one broadcast animation entry: whether it came from the current user, a nickname, and
 * styled content.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class BroadCastAnimBean {
    private boolean isFromMine;
    private String nickname;
    private SpannableStringBuilder content;

    public BroadCastAnimBean(boolean isFromMine, String nickname, SpannableStringBuilder content) {
        this.isFromMine = isFromMine;
        this.nickname = nickname;
        this.content = content;
    }

    public boolean isFromMine() {
        return isFromMine;
    }

    public void setFromMine(boolean fromMine) {
        isFromMine = fromMine;
    }

    /**
     * Html.fromHtml strips tags and decodes entities, and the result is written back into the
     * field, so each later call parses the already decoded text again; null or empty names are
     * returned unchanged.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            nickname = Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public SpannableStringBuilder getContent() {
        return content;
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }
}
