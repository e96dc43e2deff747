/*
 * Plays a short video that is identified by its vid. start passes the vid, and optionally a
 * ShortPlayBean, as intent extras. onCreate requests the video's play info through VideoApi with
 * that vid. The JSON reply is searched for the first playable entry, whose URLs go to the player
 * as event 1. A failed request, or a reply with nothing playable, posts event 261 instead. Each
 * method first checks patchRedirect and, when a patch claims its id, dispatches to the patch and
 * skips its own body.
 */
package com.sohu.qianfan.space.replay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.space.bean.PlayBean;
import com.sohu.qianfan.bean.ShortPlayBean;
import app.net.ResponseCallback;
import app.util2.VideoApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短视频播放界面
 *
 */
public class ShortPlayActivity extends BaseFragmentActivity {
    public static ChangeQuickRedirect patchRedirect;
    public static final String EXTRA_VID = "intent_vid";
    public static final String EXTRA_INFO = "intent_info";

    /**
     * 跳转方法
     */
    public static void start(Activity activity, String vid) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity, vid}, null, patchRedirect, true, 7176)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, vid}, null, patchRedirect, true, 7176);
            return;
        }
        // Delegates to the three-argument form with no bean, so the EXTRA_INFO extra is left out
        // of the intent entirely.
        start(activity, vid, null);
    }

    /**
     * 跳转方法
     */
    public static void start(Activity activity, String vid, ShortPlayBean bean) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity, vid, bean}, null, patchRedirect, true, 7177)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, vid, bean}, null, patchRedirect, true, 7177);
            return;
        }
        Intent intent = new Intent(activity, ShortPlayActivity.class);
        intent.putExtra(EXTRA_VID, vid);
        // The bean extra is added only when a bean is given; readers such as the cover fragment
        // test EXTRA_INFO for null to decide whether to show the uploader header.
        if (bean != null) {
            intent.putExtra(EXTRA_INFO, bean);
        }
        activity.startActivity(intent);
    }

    private String vid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7178)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 7178);
            return;
        }
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown, so the display does not sleep
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_short_play);
        vid = (String) getIntentExtra(EXTRA_VID);
        // The request is asynchronous, so onCreate returns before any URL is known; the player
        // only hears about the video once a callback posts an event.
        VideoApi.requestVideoInfo(vid, new ResponseCallback() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onErrorOrFail() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7175)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 7175);
                    return;
                }
                // Event 261 is the failure signal that the cover fragment answers by stopping its
                // menu controller and showing the error view.
                postEvent(new Event(261));
            }

            @Override
            public void onSuccess(Object o) throws Exception {
                handlePlayInfo((String) o);
            }

            // Receives the raw reply string, which onSuccess casts from Object; any JSON parse
            // error is thrown out of this method rather than caught here.
            public void handlePlayInfo(String s) throws Exception {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 7174)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, patchRedirect, false, 7174);
                    return;
                }
                // The first entry with a non-empty m3u8PlayUrl starts playback and ends the
                // search, taking its own mp4 URL along. If the array is empty or no entry has an
                // m3u8 URL, the error event is posted.
                JSONArray array = new JSONObject(s).optJSONArray("playinfo");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String m3u8 = object.optString("m3u8PlayUrl");
                    // The mp4 URL is read only for the entry the m3u8 check decides to use.
                    if (!TextUtils.isEmpty(m3u8)) {
                        // Only the first element of mp4PlayUrl is used. optString returns an empty
                        // string when that array is empty, so playback still starts with just the
                        // m3u8 URL.
                        String mp4 = object.getJSONArray("mp4PlayUrl").optString(0);
                        startPlayback(m3u8, mp4);
                        return;
                    }
                }
                // Reached only when the loop finishes without returning, that is, when no entry
                // had an m3u8 URL; the same event as a failed request is posted here.
                postEvent(new Event(261));
            }
        });
    }

    /**
     * 通知播放短视频
     */
    private void startPlayback(String m3u8Url, String mp4Url) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{m3u8Url, mp4Url}, this, patchRedirect, false, 7179)) {
            PatchProxy.accessDispatchVoid(new Object[]{m3u8Url, mp4Url}, this, patchRedirect, false, 7179);
            return;
        }
        // Event code 1 hands the PlayBean to the player. Unlike the local file case, the vid goes
        // along here.
        postEvent(new Event(1, new PlayBean(m3u8Url, mp4Url, null, vid)));
    }

}
