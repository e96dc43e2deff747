package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sohu.qianfan.bean.IsFirstPayBean;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * State of the bottom menu's first-pay entry: the entry the server hands out (icon, page url,
 * window style) and whether the page should open by itself. When the answer carries a timeLater
 * above 0, autoOpen turns true that many milliseconds later, unless the page was opened by hand
 * first.
 */
public class BottomMenuViewModel extends ViewModel {

    private final MutableLiveData<IsFirstPayBean> firstPayInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> autoOpen = new MutableLiveData<>(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoOpenTask = new Runnable() {
        @Override
        public void run() {
            autoOpen.setValue(true);
        }
    };

    public MutableLiveData<IsFirstPayBean> getFirstPayInfo() {
        return firstPayInfo;
    }

    public MutableLiveData<Boolean> getAutoOpen() {
        return autoOpen;
    }

    public void loadData() {
        QianfanApi.checkFirstPay(new ResponseCallback<IsFirstPayBean>() {
            @Override
            public void onSuccess(@NonNull IsFirstPayBean bean) {
                firstPayInfo.setValue(bean);
                handler.removeCallbacks(autoOpenTask);
                if (bean.getTimeLater() > 0) {
                    handler.postDelayed(autoOpenTask, bean.getTimeLater());
                }
            }
        });
    }

    /** The page is open: a pending auto open is dropped and the flag goes back to false. */
    public void onWebPageOpened() {
        handler.removeCallbacks(autoOpenTask);
        if (Boolean.TRUE.equals(autoOpen.getValue())) {
            autoOpen.setValue(false);
        }
    }

    public void release() {
        handler.removeCallbacks(autoOpenTask);
    }

    @Override
    protected void onCleared() {
        release();
    }
}
