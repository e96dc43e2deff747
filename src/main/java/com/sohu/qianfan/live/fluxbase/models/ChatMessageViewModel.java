/*
 * Keeps the latest room broadcast message in LiveData so observers receive each message passed to
 * postMessage.
 */
package com.sohu.qianfan.live.fluxbase.models;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

public class ChatMessageViewModel extends ViewModel {

    private final String tag = "ChatMessageViewModel";


    public MutableLiveData<CustomRoomBroadcastMessage> messageLiveData = new MutableLiveData<>();


    public void postMessage(@NonNull CustomRoomBroadcastMessage message){
        // LiveData.setValue must be called on the main thread, so callers on other threads need
        // postValue or a main-thread handoff.
        messageLiveData.setValue(message);
    }
}
