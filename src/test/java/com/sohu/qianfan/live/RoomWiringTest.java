package com.sohu.qianfan.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowTopCoverLayout;
import com.sohu.qianfan.live.ui.views.gift.GiftPanelLandscapeView;
import com.sohu.qianfan.live.ui.views.gift.GiftPanelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * How the room joins its parts, where that runs without the room opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class RoomWiringTest {

    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    /**
     * The room's top cover builds the gift panel for the orientation: in portrait the tabbed pager
     * panel whose first page is the gift list, in landscape the one-row panel.
     */
    @Test
    public void giftPanelFollowsOrientation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveShowTopCoverLayout cover = new LiveShowTopCoverLayout(activity);

        cover.buildNormalGiftPanel(false);
        assertTrue(cover.giftLayout instanceof GiftPanelView);
        ViewPager pages = cover.giftLayout.findViewById(R.id.vp_gift_content);
        assertEquals("礼物", pages.getAdapter().getPageTitle(0));

        cover.buildNormalGiftPanel(true);
        assertTrue(cover.giftLayout instanceof GiftPanelLandscapeView);
    }
}
