package com.sohu.qianfan.live.module.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel bar's countdown: a schedule whose show starts in 60 s counts down from 60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {

    @Test
    public void aShowStartingInAMinuteCountsDownFromSixtySeconds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelFragment fragment = new ChannelFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AnchorQueueStatus status = new AnchorQueueStatus();
        status.name = "频道";
        status.queueStatus = 1;
        status.currentTime = 1_000_000;
        status.showStartTime = status.currentTime + 60_000;
        status.showEndTime = status.showStartTime + 1_800_000;
        fragment.updateQueueStatus(status);
        try {
            // The first tick runs at once on the timer's thread and posts its step to the main thread.
            for (int i = 0; i < 100 && fragment.remainingTime == 60_000; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("60秒后开始", fragment.roomNameView.getText().toString());
        } finally {
            fragment.countdownTimer.cancel();
        }
    }
}
