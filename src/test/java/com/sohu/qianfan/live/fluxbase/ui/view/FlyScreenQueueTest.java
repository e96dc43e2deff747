package com.sohu.qianfan.live.fluxbase.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.animation.Animation;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FlyScreenAnimBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The room's fly-screen line: a line that started flying is not cut off by the pause after the one before. */
@RunWith(RobolectricTestRunner.class)
public class FlyScreenQueueTest {

    @Test
    public void linesSentDuringThePauseAfterOneFlewEachFlyWhole() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FlyScreenScrollView fly = (FlyScreenScrollView) LayoutInflater.from(room).inflate(R.layout.stub_vs_live_show_fly_screen, null);
        room.setContentView(fly);
        fly.enqueue(new FlyScreenAnimBean("one", "a", "1", "", 1));
        Field listener = Animation.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((Animation.AnimationListener) listener.get(fly.flyAnimation)).onAnimationEnd(fly.flyAnimation);
        // Two lines come during the second's pause: one flies at once, the other waits for it.
        fly.enqueue(new FlyScreenAnimBean("two", "b", "1", "", 1));
        fly.enqueue(new FlyScreenAnimBean("three", "c", "1", "", 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("b two", fly.contentView.getText().toString());
        assertEquals(1, fly.pendingQueue.size());
    }
}
