package com.sohu.qianfan.live.fluxbase.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's video view as the video layout drives it (the stream's size handed on once the player
 * knows it, in a centred wrap-content box): a wide room's stream is fitted whole into the screen,
 * any other room's stream covers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTextureViewTest {

    @Test
    public void theStreamsSizeFitsOrCoversTheScreenByTheRoomsMode() {
        MediaTextureView video = new MediaTextureView(RuntimeEnvironment.getApplication());
        video.setDisplaySize(1280, 720);
        int width = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(2340, MeasureSpec.AT_MOST);

        video.setAspectRatio(0);
        video.measure(width, height);
        assertEquals(1080, video.getMeasuredWidth());
        assertEquals(607, video.getMeasuredHeight());

        video.setAspectRatio(1);
        video.measure(width, height);
        assertEquals(4160, video.getMeasuredWidth());
        assertEquals(2340, video.getMeasuredHeight());
    }
}
