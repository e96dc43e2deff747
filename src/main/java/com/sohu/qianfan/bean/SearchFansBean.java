/*
 * Holds one fan search result. Equality and hashing both use fans_uid alone.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

public class SearchFansBean {
    public String fans_uid, avatar, nickname;
    public int level;
    public String lvcount;
    public String star_uid;
    public int id;
    public String un_id;
    public int eachStatus;
    public int fansWatchStatus;

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null uids as equal; other types fall back to identity
        // through Object.equals.
        if (obj instanceof SearchFansBean) {
            return TextUtils.equals(((SearchFansBean) obj).fans_uid, fans_uid);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return fans_uid.hashCode();
    }

}
