package com.sohu.qianfan.live.ui;

import app.live.controller.EventCenter;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseLiveShowActivity;
import com.sohu.qianfan.live.ui.fragments.PhoneLivePublishFragment;
import com.sohu.qianfan.utils.StatusBarUtils;

import java.util.ArrayList;

public class PublishShowActivity extends BaseLiveShowActivity {
    @Override
    protected void d() {
        if (b == null || !a.an()) {
            return;
        }
        if (a.ad() == null) {
            b();
            b.n();
        }
        b.j();
    }

    @Override
    protected void a() {
        c = new FrameLayout(PublishShowActivity.this);
        c.setId(R.id.fl_base_live_layout);
        // Children may draw into the padding that fitsSystemWindows applies.
        c.setFitsSystemWindows(true);
        c.setClipToPadding(false);
        setContentView(c);
        a(c());
        StatusBarUtils.a(this, c, false);
    }

    @Override
    protected void c(boolean isLandscape) {
        if (c != null)
            StatusBarUtils.a(this, c, isLandscape);
    }

    public void startPublishFragment() {
        // Only a PhoneLivePublishFragment can start live; with any other fragment the event is
        // ignored.
        if (b != null && b instanceof PhoneLivePublishFragment) {
            ((PhoneLivePublishFragment) b).startLive();
            b();
        }
    }

    @Override
    public void onBackPressed() {
        if (!a.an()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(String event, Object... params) {
        // The base class handles the event first; "live_start_publish" is the only event added
        // here.
        super.onEvent(event, params);
        switch (event) {
            case "live_start_publish":
                startPublishFragment();
                break;
        }
    }

    /**
     * Request 1 needs only a result Intent, whatever the result code. An empty or missing
     * "cover_photo" posts nothing. Request 291 also needs result code -1 (Activity.RESULT_OK).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            String url = data.getStringExtra("cover_photo");
            if (!TextUtils.isEmpty(url)) {
                EventCenter.getInstance().dispatchGlobal("photo_cover_result", url);
            }
        } else if (requestCode == 291 && data != null && resultCode == -1) {
            ArrayList<String> photo = data.getStringArrayListExtra("data");
            // Only the first path in the "data" list is used; an empty list posts nothing.
            if (photo != null && photo.size() > 0) {
                String path = photo.get(0);
                Uri uri = null;
                // Any exception from parsing is swallowed and leaves uri null, so no crop result
                // is posted.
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
