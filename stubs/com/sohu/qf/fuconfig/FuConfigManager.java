// Stand-in for the beauty-engine config SDK (no registry serves it; its effect server can't be had and the engine is not rebuilt): the effect and category lists are the server's, so every list request fails; an effect's file is given only when it is already on this device; there are no built-in filters.
package com.sohu.qf.fuconfig;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FuConfigManager {
    private static FuConfigManager instance;

    public static synchronized FuConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new FuConfigManager();
        }
        return instance;
    }

    public void getSohuEffectList(IFuConfigCallback<List<BaseFuBean>> callback, Map<String, String> params) {
        callback.onFailed();
    }

    public void getSohuGestureList(IFuConfigCallback<List<BaseFuBean>> callback, Map<String, String> params) {
        callback.onFailed();
    }

    public void getSohuList(IFuConfigCallback<List<BaseFuBean>> callback, String typeId, String beautyPlan) {
        callback.onFailed();
    }

    public void getQLYType(IFuConfigCallback<List<TypeBean>> callback) {
        callback.onFailed();
    }

    public void loadEffectList(FuCallback<List<BaseFuBean>> callback) {
        callback.onFailed();
    }

    public void getFile(BaseFuBean bean, IFuConfigCallback<String> callback) {
        if (isOnDevice(bean)) {
            callback.onSuccess(bean.loacl);
        } else {
            callback.onFailed();
        }
    }

    public void downloadEffect(BaseFuBean bean, FuCallback<String> callback) {
        if (isOnDevice(bean)) {
            callback.onSuccess(bean.loacl);
        } else {
            callback.onFailed();
        }
    }

    /** Every request answers at once, so no fetch is ever pending to cancel. */
    public void cancelAll() {
    }

    /** Nothing is kept for an effect, so there is nothing to clear. */
    public void clearEffect() {
    }

    public List<FilterBean> getFilterList() {
        return new ArrayList<>();
    }

    private static boolean isOnDevice(BaseFuBean bean) {
        return !TextUtils.isEmpty(bean.loacl) && new File(bean.loacl).isFile();
    }
}
