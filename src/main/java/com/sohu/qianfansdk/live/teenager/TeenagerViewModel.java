package com.sohu.qianfansdk.live.teenager;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by TeenagerModeActivity and its fragments: a fragment asks for another page by its type,
 * and the activity, observing pageData, shows it.
 */
public class TeenagerViewModel extends ViewModel {

    private final MutableLiveData<Bundle> pageData = new MutableLiveData<>();

    public MutableLiveData<Bundle> getPageData() {
        return pageData;
    }

    /**
     * Shows the page of the given type (one of TeenagerModeActivity's TYPE_ constants).
     */
    public void navigate(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type); // TeenagerModeActivity.TYPE_KEY
        pageData.setValue(bundle);
    }

    public void switchPage(int type) {
        navigate(type);
    }
}
