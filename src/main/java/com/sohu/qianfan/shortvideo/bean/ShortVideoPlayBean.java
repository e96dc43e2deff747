/*
 * A Parcelable short-video item that extends ShortPlayBean with status, question, like, share and
 * live fields. updateVideoInfo refreshes an existing instance in place from a newer one. Parceling
 * delegates entirely to the superclass, so the fields declared here are not written and come back
 * at their defaults after a round trip.
 */
package com.sohu.qianfan.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.qianfan.bean.ShortPlayBean;

public class ShortVideoPlayBean extends ShortPlayBean {
    public int status;
    public int checkStatus;
    public String id;
    public String unId;
    public boolean focus;
    public String content;
    public int questionType;
    public String coin;
    public long createTime, questionCreateTime, dueTime;
    public int zan;
    public long trendsId;
    public String questionId;
    public boolean like;
    public String cover;
    public int canShare;
    public String shareUrl, shareTitle;
    public int live;
    public int wind;
    public int playProgress;

    public ShortVideoPlayBean(int playType, String vid, String id, String title) {
        super(playType, vid, id, title);
    }

    /**
     * Copies field by field, including the inherited nickName, avatar, roomId and vid.
     * playProgress is not copied, so the receiver keeps its own playback position, and the
     * inherited play type and title also stay as they were.
     */
    public void updateVideoInfo(ShortVideoPlayBean newBean) {
        id = newBean.id;
        nickName = newBean.nickName;
        avatar = newBean.avatar;
        roomId = newBean.roomId;
        unId = newBean.unId;
        focus = newBean.focus;
        content = newBean.content;
        questionType = newBean.questionType;
        coin = newBean.coin;
        createTime = newBean.createTime;
        questionCreateTime = newBean.questionCreateTime;
        dueTime = newBean.dueTime;
        zan = newBean.zan;
        trendsId = newBean.trendsId;
        vid = newBean.vid;
        questionId = newBean.questionId;
        like = newBean.like;
        cover = newBean.cover;
        canShare = newBean.canShare;
        shareUrl = newBean.shareUrl;
        shareTitle = newBean.shareTitle;
        status = newBean.status;
        checkStatus = newBean.checkStatus;
        live = newBean.live;
        wind = newBean.wind;
    }

    /**
     * Reads only what the superclass wrote; the fields of this class keep their default values.
     */
    public ShortVideoPlayBean(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable; both methods build ShortVideoPlayBean rather than the superclass
     * type.
     */
    public static final Creator<ShortVideoPlayBean> CREATOR = new Creator<ShortVideoPlayBean>() {
        @Override
        public ShortVideoPlayBean createFromParcel(Parcel in) {
            return new ShortVideoPlayBean(in);
        }

        @Override
        public ShortVideoPlayBean[] newArray(int size) {
            return new ShortVideoPlayBean[size];
        }
    };
}
