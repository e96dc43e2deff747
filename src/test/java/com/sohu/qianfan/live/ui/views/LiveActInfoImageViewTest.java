/*
 * Builds the banner through the two-argument constructor that layout inflation uses, with null
 * attributes, gives it an act with a picture address and checks that its picture view is visible.
 */
package com.sohu.qianfan.live.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.bean.ActInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity banner made as a layout file makes it (with its attributes) shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class LiveActInfoImageViewTest {

    @Test
    public void aBannerFromALayoutShowsItsPicture() {
        // The drawee view needs Fresco set up before it is built; the guard keeps Fresco from
        // being set up twice in one process.
        SoLoader.setInTestMode();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(activity);
        // Null attributes stand for a layout tag that sets none.
        LiveActInfoImageView banner = new LiveActInfoImageView(activity, null);
        ActInfoBean act = new ActInfoBean();
        act.picUrl = "https://live.example/act.png";
        banner.setImageData(act);
        assertEquals(View.VISIBLE, banner.draweeView.getVisibility());
    }
}
