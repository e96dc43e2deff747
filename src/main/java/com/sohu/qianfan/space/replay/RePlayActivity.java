/*
 * Plays back a recorded video full screen. It stacks a player fragment and, unless teenager mode
 * is open, a cover fragment in one container. It then fetches the video's info for the vid extra,
 * picks one m3u8 address and hands it to the player by posting an event that carries a PlayBean.
 * Audio focus is requested on resume and abandoned on pause, and the screen is kept on. A failed
 * info request shows a toast and closes the screen.
 */
package com.sohu.qianfan.space.replay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfan.space.bean.PlayBean;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import app.log.qf.Logger;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.runtime.Event;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.util2.VideoApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RePlayActivity extends BaseFragmentActivity {
    private String videoId;

    /**
     * The vid key is read back in onCreate; the uid and share keys are read by RePlayCoverFragment
     * through getExtra.
     */
    public static final String RID_EXTRA = "intent_rid";
    public static final String VID_EXTRA = "intent_vid";
    public static final String UID_EXTRA = "intent_uid";
    public static final String SHARE_EXTRA = "intent_share";

    public static void launch(Activity activity, String roomId, String vid, String userId, ShareBean shareBean) {
        Intent intent = new Intent(activity, RePlayActivity.class);
        intent.putExtra(RID_EXTRA, roomId);
        intent.putExtra(VID_EXTRA, vid);
        intent.putExtra(UID_EXTRA, userId);
        intent.putExtra(SHARE_EXTRA, shareBean);
        activity.startActivity(intent);
    }

    /**
     * 释放音频焦点
     *
     * @return 是否释放成功
     */
    public boolean releaseAudioFocus() {
        // Uses the same null listener that acquireAudioFocus passes, so this abandon call matches
        // that request.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(null);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * 申请获得音频焦点
     *
     * @return 是否申请成功
     */
    public boolean acquireAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus that lets other audio duck instead of stopping; callers here
        // ignore the result, so playback does not depend on it.
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public final void showPlayerFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        BaseFragment playFragment = createPlayerFragment();
        ft.add(R.id.base_bank_content_id, playFragment);

        // The cover fragment is added second, into the same container as the player; in teenager
        // mode the player is shown without it.
        if (!TeenagerManager.isModeOpen()) {
            ft.add(R.id.base_bank_content_id, new RePlayCoverFragment());
        }

        ft.commit();
        FloatingVideoService.stopService(getBaseContext());
    }

    public final BaseFragment createPlayerFragment() {
        return new PlayerFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceInfo.getInstance().init(this);
        setContentView(R.layout.fragment_base_blank);
        // On recreation the fragment manager restores the fragments it already holds, so adding
        // them again here would duplicate the player and the cover.
        if (savedInstanceState == null) {
            showPlayerFragment();
        }

        // startPlayback reads this field for both the report and the PlayBean, so it must be set
        // before the request below can answer.
        videoId = (String) getIntentExtra(VID_EXTRA);

        VideoApi.requestVideoInfo(videoId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray playArray = jsonObject.optJSONArray("playinfo");
                Map<Integer, String> playUrlMap = new HashMap<>();
                // Builds a map from versionCode to URL; if two entries share a versionCode, the
                // later one's URL wins.
                for (int i = 0; i < playArray.length(); i++) {
                    JSONObject playInfo = playArray.getJSONObject(i);
                    String playUrl = playInfo.optString("m3u8PlayUrl");
                    int versionCode = playInfo.optInt("versionCode");
                    playUrlMap.put(versionCode, playUrl);
                }
                // URLs are preferred in the order of versionCode 21, then 1, then 2, and otherwise
                // whichever key the HashMap yields first; for example, versions {2, 31} play the
                // URL of 2. An empty playinfo array plays nothing and shows no error.
                if (playUrlMap.containsKey(21)) {
                    startPlayback(playUrlMap.get(21));
                } else if (playUrlMap.containsKey(1)) {
                    startPlayback(playUrlMap.get(1));
                } else if (playUrlMap.containsKey(2)) {
                    startPlayback(playUrlMap.get(2));
                } else if (playUrlMap.size() >= 1) {
                    for (Integer versionCode : playUrlMap.keySet()) {
                        startPlayback(playUrlMap.get(versionCode));
                        break;
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the user sees a toast and the screen closes.
                ToastUtils.showToastDefault("回录视频播放失败");
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so focus is held only while the screen is in front.
        releaseAudioFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        acquireAudioFocus();
    }

    void startPlayback(String playUrl) {
        // Reports the play to the server with the fixed argument 2; only success is logged, and
        // failure is not handled here.
        QianfanApi.playSpaceFeed(2, videoId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                Logger.info("space", "视频播放上报成功，vid=" + videoId);
            }
        });
        // Posts event type 1 carrying the URL and vid without waiting for the report above to
        // finish.
        postEvent(new Event(1, new PlayBean(playUrl, null, null, videoId)));
    }
}
