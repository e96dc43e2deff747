/*
 * Hosts the publisher's live screen. initLayout builds a FrameLayout container and places the
 * content fragment in it. A "live_start_publish" event finds that fragment again by the
 * container's id, starts the live and initialises the room. On resume, the player is
 * re-initialised and prepared only when a publish is under way and no room id is known yet.
 * Activity results from photo picking become global events that carry either a cover URL or a crop
 * Uri.
 */
package com.sohu.qianfan.live.ui;

import app.live.controller.EventCenter;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseLiveShowActivity;
import com.sohu.qianfan.live.ui.fragments.PhoneLivePublishFragment;
import app.util2.StatusBarUtils;

import java.util.ArrayList;

public class PublishShowActivity extends BaseLiveShowActivity {
    @Override
    protected void onLiveResume() {
        // Nothing resumes while there is no player controller or no publish is under way.
        if (playerController == null || !roomManager.isPublishing()) {
            return;
        }
        // Without a room id, the room is set up and the player prepared before resume, in that
        // order.
        if (roomManager.getRoomId() == null) {
            initLive();
            playerController.prepare();
        }
        playerController.resume();
    }

    @Override
    protected void initLayout() {
        contentLayout = new FrameLayout(PublishShowActivity.this);
        // startPublishFragment looks the fragment up by this same id, so the two ids must match.
        contentLayout.setId(R.id.fl_base_live_layout);
        contentLayout.setFitsSystemWindows(true);
        contentLayout.setClipToPadding(false);
        setContentView(contentLayout);
        setContentFragment(createFragment());
        StatusBarUtils.setFullScreenLayout(this, contentLayout, false);
    }

    @Override
    protected void onFullScreenChanged(boolean isLandscape) {
        if (contentLayout != null)
            StatusBarUtils.setFullScreenLayout(this, contentLayout, isLandscape);
    }

    public void startPublishFragment() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.fl_base_live_layout);
        if (content != null && content instanceof PhoneLivePublishFragment) {
            ((PhoneLivePublishFragment) content).startLive();
            initLive();
        }
    }

    @Override
    public void onBackPressed() {
        // When not publishing, the activity closes at once instead of going through the base back
        // handling.
        if (!roomManager.isPublishing()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(String event, Object... params) {
        // The base class sees every event before this switch does.
        super.onEvent(event, params);
        switch (event) {
            case "live_start_publish":
                startPublishFragment();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is accepted with any result code, and only a non-empty "cover_photo" string is
        // forwarded.
        if (requestCode == 1 && data != null) {
            String url = data.getStringExtra("cover_photo");
            if (!TextUtils.isEmpty(url)) {
                EventCenter.getInstance().dispatchGlobal("photo_cover_result", url);
            }
        } else if (requestCode == 291 && data != null && resultCode == RESULT_OK) {
            // Request 291 also needs RESULT_OK. Only the first returned path is used and any
            // others are ignored.
            ArrayList<String> photo = data.getStringArrayListExtra("data");
            if (photo != null && photo.size() > 0) {
                String path = photo.get(0);
                Uri uri = null;
                // If parsing throws, uri stays null and nothing is dispatched.
                try {
                    uri = Uri.parse(path);
                } catch (Exception e) {

                }
                if (uri != null) {
                    EventCenter.getInstance().dispatchGlobal("photo_cover_crop_result", uri);
                }
            }
        }
    }
}
