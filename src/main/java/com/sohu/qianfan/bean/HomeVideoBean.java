/*
 * Models one item in a home video feed. The item is an ordinary, question or challenge video, or
 * an activity item whose adType names its kind. equals and hashCode choose the identity fields by
 * questionType, and for activity items also by adType, so the same data compares differently
 * depending on those two ints. The remaining fields are plain accessors.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

public class HomeVideoBean {
    /**
     * Values of questionType. equals and hashCode switch on them to pick which fields decide
     * identity.
     */
    public static final int SIMPLE_VIDEO = 0;
    public static final int QUESTION_VIDEO = 1;
    public static final int CHALLENGE_VIDEO = 2;
    public static final int ACTIVITY_VIDEO = 3;

    /**
     * Values of adType. equals consults them only when questionType is ACTIVITY_VIDEO.
     */
    public static final int ADTYPE_AD = 0;
    public static final int ADTYPE_QUESTION = 1;
    public static final int ADTYPE_CHALLENGE = 2;
    public static final int ADTYPE_HOT = 3;

    private String vid;

    private String m3u8PlayUrl;

    private String addr;
    private long zan;
    private String mp4PlayUrl;
    private String cover;
    private String content;
    private String nickName;
    private long time;
    private String uid;
    private String avatar;

    private boolean best;

    /**
     * 视频类型，0:普通视频，1:问答视频， 2:海选视频
     */
    private int questionType;


    /**
     * 问答题目QuestionId
     */
    private String questionId;


    /**
     * 主播所在房间
     */
    private String roomId;


    /**
     * webp预览图
     */
    private String webp;

    /**
     * 广告类型，活动视频与cover等字段一起用于判等
     */
    private int adType;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HomeVideoBean) {
            HomeVideoBean bean = (HomeVideoBean) obj;
            // A different questionType always means not equal, so an ordinary video never equals
            // an activity item even when other fields match.
            if (bean.getQuestionType() != this.questionType) {
                return false;
            }
            // After the check above, both beans share this type, so switching on the argument's
            // type picks the same branch as switching on this bean's.
            switch (bean.getQuestionType()) {
                case QUESTION_VIDEO:
                case CHALLENGE_VIDEO:
                case SIMPLE_VIDEO:
                    // For ordinary, question and challenge videos the vid alone decides.
                    // TextUtils.equals treats two nulls as equal, so two beans of the same type
                    // that both lack a vid compare equal.
                    if (TextUtils.equals(vid, bean.getVid())) {
                        return true;
                    }
                    break;
                case ACTIVITY_VIDEO:
                    // Activity items of different adType are never equal.
                    if (bean.getAdType() != this.adType) {
                        return false;
                    }
                    // Here getAdType() equals the argument's adType, so either side selects the
                    // branch.
                    switch (getAdType()) {
                        case ADTYPE_AD:
                            // Ad items need both roomId and cover to match. For example, the same
                            // roomId with a different cover is unequal.
                            if (TextUtils.equals(roomId, bean.getRoomId()) && TextUtils.equals(cover, bean.getCover())) {
                                return true;
                            }
                            break;
                        case ADTYPE_QUESTION:
                        case ADTYPE_CHALLENGE:
                            // Question and challenge activity items match on questionId plus
                            // cover.
                            if (TextUtils.equals(questionId, bean.getQuestionId()) && TextUtils.equals(cover, bean.getCover())) {
                                return true;
                            }
                            break;
                        case ADTYPE_HOT:
                            // Hot activity items match on cover alone.
                            if (TextUtils.equals(cover, bean.getCover())) {
                                return true;
                            }
                            break;
                        // Here and in the outer default, an unknown type matches nothing, so such
                        // a bean is not equal even to itself.
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Arguments that are null or not a HomeVideoBean reach this line and return false.
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each part as result times 31 plus the part. For example,
        // questionType 0, adType 0 and a null vid give 17*31+0=527, then 527*31+0=16337.
        int result = 17;
        result = result * 31 + this.questionType;
        result = result * 31 + this.adType;
        // For activity items, questionId, roomId and cover are each folded in when non-empty. A
        // null or empty string adds no term at all.
        if (questionType == ACTIVITY_VIDEO) {
            if (!TextUtils.isEmpty(questionId)) {
                result = result * 31 + questionId.hashCode();
            }
            if (!TextUtils.isEmpty(roomId)) {
                result = result * 31 + roomId.hashCode();
            }
            if (!TextUtils.isEmpty(cover)) {
                result = result * 31 + cover.hashCode();
            }
        } else {
            // All other types fold in only the vid, and a null or empty vid leaves the result
            // unchanged.
            if (!TextUtils.isEmpty(vid)) {
                result = result * 31 + vid.hashCode();
            }
        }
        return result;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }


    public String getM3u8PlayUrl() {
        return m3u8PlayUrl;
    }

    public void setM3u8PlayUrl(String m3u8PlayUrl) {
        this.m3u8PlayUrl = m3u8PlayUrl;
    }


    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getZan() {
        return zan;
    }

    public void setZan(long zan) {
        this.zan = zan;
    }

    public String getMp4PlayUrl() {
        return mp4PlayUrl;
    }

    public void setMp4PlayUrl(String mp4PlayUrl) {
        this.mp4PlayUrl = mp4PlayUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Changing questionType, adType, vid, questionId, roomId or cover changes the hash. Do this
     * only while the bean is not a HashSet element or HashMap key, or lookups there can miss it.
     */
    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getWebp() {
        return webp;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    private String pn;

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }
}
