/*
 * Builds a MenuPCShowLayout by hand inside a PhoneLiveActivity subclass that reports it is
 * publishing. It adds child views carrying the ids the menu expects, then calls onFinishInflate
 * and updateMenu twice. Afterwards it counts live threads whose stack has a frame in
 * app.live.CountdownTimer and expects exactly one, so a second refresh must not leave a second
 * play-time timer running.
 */
package com.sohu.qianfan.view;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.live.controller.LiveDataManager;

/** The publishing anchor's menu in the phone live room, refreshed while the anchor is live. */
@RunWith(RobolectricTestRunner.class)
public class MenuPCShowLayoutTest {

    /**
     * Makes the activity count as publishing and hand out the initialised LiveDataManager
     * singleton as its room.
     */
    public static class PublishingActivity extends PhoneLiveActivity {
        @Override public boolean isPublish() { return true; }
        @Override public LiveDataManager getRoomInfo() { LiveDataManager.init(); return LiveDataManager.getInstance(); }
    }

    @Test
    public void refreshingTheMenuKeepsOnePlayTimeThread() throws Exception {
        // The activity is built but not taken through its lifecycle, so only the object and its
        // context are used.
        PhoneLiveActivity activity = Robolectric.buildActivity(PublishingActivity.class).get();
        MenuPCShowLayout menu = new MenuPCShowLayout(activity);
        // The icon is an SvgImageView at index 0; the rest are plain ImageViews and TextViews,
        // each given the id the menu finds it by.
        menu.addView(new SvgImageView(activity), 0);
        menu.getChildAt(0).setId(R.id.siv_anchor_info_icon);
        for (int id : new int[]{R.id.iv_anchor_info_share, R.id.iv_anchor_info_setting, R.id.iv_phonelive_kbps}) {
            ImageView v = new ImageView(activity); v.setId(id); menu.addView(v);
        }
        for (int id : new int[]{R.id.ll_menu_audience, R.id.tv_anchor_info_room, R.id.btn_anchor_info_focus,
                R.id.ll_menu_anchor, R.id.tv_phonelive_anchor_anchor_nickname, R.id.tv_phonelive_anchor_anchor_fans,
                R.id.tv_phonelive_anchor_anchor_playtime, R.id.tv_phonelive_anchor_anchor_fanbao}) {
            TextView v = new TextView(activity); v.setId(id); menu.addView(v);
        }
        menu.onFinishInflate();
        menu.updateMenu();
        menu.updateMenu();
        // The 200 ms pause gives timer threads time to start before the stacks are read.
        Thread.sleep(200);
        long timers = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals("app.live.CountdownTimer"))).count();
        // The task is stopped before the assertion so a failure does not leave the timer thread
        // running into later tests.
        menu.stopPlayTimeTask();
        assertEquals(1, timers);
    }
}
