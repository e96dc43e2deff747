/*
 * Sets a default publish config's push size to the text 720x1280, applies it to the streamer and
 * checks that the streamer's target width and height become 720 and 1280.
 */
package com.sohu.qianfan.live.module.stream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.PublishConfig;
import app.util.KeptPrefs;

/** The push settings the streamer is given. */
@RunWith(RobolectricTestRunner.class)
public class KSYStreamTest {

    @Test
    public void aPushSizeOfWidthByHeightSetsThatResolution() throws Exception {
        KeptPrefs.install();
        PublishConfig config = PublishConfig.createDefault();
        // Width comes before the x and height after it.
        config.pushSize = "720x1280";
        KSYStream.getInstance().applyStreamConfig(config, false);
        assertEquals(720, KSYStream.getStreamer().getTargetWidth());
        assertEquals(1280, KSYStream.getStreamer().getTargetHeight());
    }
}
