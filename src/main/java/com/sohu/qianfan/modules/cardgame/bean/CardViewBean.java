/*
 * View state for one card: gift id, picture, a styled message, and flags for rarity, selection and
 * first showing; equality depends on the gift id alone.
 */
package com.sohu.qianfan.modules.cardgame.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class CardViewBean {
    private String giftId;
    private boolean isRare;
    private String pic;
    private boolean isChose;
    private SpannableStringBuilder msg;
    private boolean isFirstShow = true;


    public CardViewBean(String giftId, String pic, SpannableStringBuilder msg, int rare) {
        this.giftId = giftId;
        this.pic = pic;
        this.msg = msg;
        // Only rare == 1 counts as rare; 0, 2 or any other value gives false.
        this.isRare = rare == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CardViewBean) {
            return TextUtils.equals(((CardViewBean) obj).getGiftId(), giftId);
        }
        return super.equals(obj);
    }

    public String getGiftId() {
        return giftId;
    }

    public SpannableStringBuilder getMsg() {
        return msg;
    }

    public String getPic() {
        return pic;
    }


    public boolean isFirstShow() {
        return isFirstShow;
    }

    public boolean isRare() {
        return isRare;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }

    public void setFirstShow(boolean firstShow) {
        isFirstShow = firstShow;
    }
}
