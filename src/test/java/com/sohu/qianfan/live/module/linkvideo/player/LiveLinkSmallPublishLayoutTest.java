/*
 * Builds the floating link window with a screen width of 1000, adds it to the window, sizes it for
 * a portrait stream and checks that its layout params come out taller than wide.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;

/** The floating link window's shape. */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkSmallPublishLayoutTest {

    @Test
    public void aPortraitStreamGetsATallWindow() throws Exception {
        KeptPrefs.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveLinkSmallPublishLayout layout = new LiveLinkSmallPublishLayout(activity);
        layout.screenWidth = 1000;
        // The window is added first, so the params read below are the ones it holds once in the
        // window.
        layout.addToWindow();
        layout.setUpVideoSize(true);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        assertTrue(params.height > params.width);
    }
}
