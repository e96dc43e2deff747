/*
 * Drives KeyboardLayoutListener with a KeyboardHeightObserver whose content view reports a visible
 * frame of a chosen height, and records each height passed to onKeyboardShow. The layout helper
 * sets that height and calls onGlobalLayout to imitate a layout pass. The test goes from 600 to
 * 300, rotates to landscape through qualifiers, then steps 340, 340 and 100. It expects two shows,
 * the second reporting 240.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.QianFanContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The keyboard seen from the window's visible height, across a rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class KeyboardLayoutListenerTest {
    /**
     * Height the overridden getWindowVisibleDisplayFrame reports; layout sets it before each pass.
     */
    private int visibleHeight;

    @Before
    public void app() {
        // SoLoader is put in test mode before the application starts. The default
        // uncaught-exception handler is saved and restored around getApplication, so whatever
        // handler the application start installs does not outlast it.
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // With LazyApplication on, this call is what creates the QianFanContext application.
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void keyboardOpenedAgainAfterItWentDuringARotationIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor taking a Window is not public, so it is reached by reflection.
        Constructor<KeyboardHeightObserver> create = KeyboardHeightObserver.class.getDeclaredConstructor(Window.class);
        create.setAccessible(true);
        KeyboardHeightObserver observer = create.newInstance(activity.getWindow());
        // The replacement view lets the test choose the visible frame: 100 wide, from 0 down to
        // visibleHeight.
        observer.contentView = new View(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 100, visibleHeight);
            }
        };
        List<Integer> shows = new ArrayList<>();
        observer.listener = new KeyboardHeightObserver.KeyboardListener() {
            public void onKeyboardShow(int keyboardHeight) { shows.add(keyboardHeight); }
            public void onKeyboardHide(int keyboardDistince) { }
            public void onKeyboardChange(int keyboardDistince) { }
            public void onWindowSizeChange(int windowDistince) { }
        };
        KeyboardLayoutListener listener = new KeyboardLayoutListener(observer);
        // A drop from 600 to 300 gives the first onKeyboardShow.
        layout(listener, 600);
        layout(listener, 300);
        // The device turns while the keyboard shows, and the keyboard goes meanwhile.
        RuntimeEnvironment.setQualifiers("+land");
        // After rotation, 340 becomes the new keyboard-free height and is repeated once. The drop
        // to 100 must then be reported as a show of 340 − 100 = 240.
        layout(listener, 340);
        layout(listener, 340);
        layout(listener, 100);
        assertEquals(2, shows.size());
        assertEquals(240, (int) shows.get(1));
    }

    private void layout(KeyboardLayoutListener listener, int height) {
        visibleHeight = height;
        listener.onGlobalLayout();
    }
}
