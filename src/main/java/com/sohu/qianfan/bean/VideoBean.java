/*
 * Video list item whose identity is its uid alone, so sets and lookups treat two items with the
 * same uid as one.
 */
package com.sohu.qianfan.bean;

public class VideoBean {
    // 头像
    public String avatar;
    public String cover;
    public String m3u8PlayUrl;
    public String nickName;
    // 播放量 当前类型为视频回放才有
    public int playCount;
    public String roomId;
    public String uid;
    // "1"：表示推荐 ""：表示不推荐 仅在小视频列表才有这个字段
    public String data;
    public CummunityPratVideo videoData;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoBean)) {
            return false;
        }
        VideoBean p = (VideoBean) o;
        // Assumes uid is non-null on this object, otherwise the call throws NullPointerException.
        return this.uid.equals(p.uid);
    }

    @Override
    public int hashCode() {
        return this.uid.hashCode();
    }
}
