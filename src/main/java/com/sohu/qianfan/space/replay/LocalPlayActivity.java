/*
 * Plays a local video file: start passes the file path as an extra, and onCreate reads it back and
 * hands it to the player as a PlayBean carrying only that path, posted as event 1.
 */
package com.sohu.qianfan.space.replay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.space.bean.PlayBean;

/**
 * Description:播放本地文件的界面
 */
public class LocalPlayActivity extends BaseFragmentActivity {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Takes the path as given, with no check that it is non-null or that the file exists.
     */
    public static void start(Activity activity, String path) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity, path}, null, patchRedirect, true, 7123)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, path}, null, patchRedirect, true, 7123);
            return;
        }
        Intent intent = new Intent(activity, LocalPlayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    public static final String EXTRA_PATH = "path";

    private String playPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7124)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 7124);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loacalplay);
        // Reads the path back under the same EXTRA_PATH key that start wrote it with.
        playPath = (String) getIntentExtra(EXTRA_PATH);
        showPlayer(playPath);
    }

    private void showPlayer(String path) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{path}, this, patchRedirect, false, 7125)) {
            PatchProxy.accessDispatchVoid(new Object[]{path}, this, patchRedirect, false, 7125);
            return;
        }
        // Only the first PlayBean field is filled; the other three stay null because a local file
        // has no further URLs and no vid.
        PlayBean playInfo = new PlayBean(path, null, null, null);
        postEvent(new Event(1, playInfo));
    }

}
