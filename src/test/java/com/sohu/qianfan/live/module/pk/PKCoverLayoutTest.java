/*
 * Inflates the PK cover from its layout under the app's own application class, started lazily, and
 * checks its power bar and how it takes a prop event that comes before any PK setup; app() gives
 * each test a fresh cover.
 */
package com.sohu.qianfan.live.module.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.module.pk.Props.PropManager;
import com.sohu.qianfan.live.module.pk.data.PKBomb;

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
 * The PK cover's power bar, and prop events that come before the PK set up its prop layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class PKCoverLayoutTest {

    private PKCoverLayout cover;

    /**
     * SoLoader goes into test mode before the application starts, and the default
     * uncaught-exception handler is saved before that start and put back after it, so a handler
     * the application installs does not stay set for the tests.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cover = (PKCoverLayout) LayoutInflater.from(activity).inflate(R.layout.layout_pk_cover, null);
    }

    @Test
    public void theBarShowsOurShareOfMillionsOfPoints() {
        // 3,000,000 of ours against 1,000,000 of theirs is a three-quarter share, which the bar
        // must show as 750.
        cover.updatePower(3000000, 1000000);
        assertEquals(750, cover.reservoirBar.getProgress());
    }

    @Test
    public void aPropEventBeforeThePkIsSetUpIsLeftAlone() {
        // No PK has been set up on this fresh cover, so its prop layout is null and must stay null
        // after the bomb event.
        cover.onReceivePKProp(new PropManager.PropData(PropManager.TYPE_BOMB, new PKBomb()));
        assertNull(cover.propInfoLayout);
    }
}
