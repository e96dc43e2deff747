/*
 * Effect item built either from a local resource and count, marked isLocal, or copied from a
 * BaseFuBean.
 */
package com.sohu.qianfan.live.bean;

import android.text.TextUtils;

import com.sohu.qf.fuconfig.BaseFuBean;

public class FaceUnityBean extends BaseFuBean {

    public int res;
    public boolean isLocal;
    public int status;
    public int localNum;

    public FaceUnityBean(int res, int localNum) {
        isLocal = true;
        this.res = res;
        this.localNum = localNum;
    }

    public FaceUnityBean(BaseFuBean fuBean) {
        id = fuBean.id;
        name = fuBean.name;
        staticUrl = fuBean.staticUrl;
        dynamicUrl = fuBean.dynamicUrl;
        levelLimit = fuBean.levelLimit;
        title = fuBean.title;
        // status is 3 when loacl is non-empty and 0 when it is null or empty.
        status = TextUtils.isEmpty(fuBean.loacl) ? 0 : 3;
    }
}
