/*
 * Forwards each JavaScript game request it receives to the fragment's game listener; charge_pean
 * also logs the start of the request, and the stored activity is not used by these methods.
 */
package com.sohu.qianfan.view.webapp.js;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.sohu.qianfan.live.module.gameroom.LiveGameH5Fragment;


public class GameJsEventImpl implements GameJsListener {
    private FragmentActivity mContext;
    private LiveGameH5Fragment.GameViewJsListener mGameLisener;

    public GameJsEventImpl(FragmentActivity context, LiveGameH5Fragment.GameViewJsListener gameListener) {
        mContext = context;
        mGameLisener = gameListener;
    }

    @Override
    public void charge_pean(String callback) {
        Log.i("net168", "开始请求");
        mGameLisener.chargePean(callback);
    }

    @Override
    public void turn_room() {
        mGameLisener.turnRoom();
    }

    @Override
    public void login() {
        mGameLisener.login();
    }
}
