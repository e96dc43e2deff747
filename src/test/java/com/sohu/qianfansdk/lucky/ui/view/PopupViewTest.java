/*
 * Places a 40 by 40 anchor at margins 300, 200 in a FrameLayout, lays it out, and asks a PopupView
 * holding text for its position at Gravity.LEFT and Gravity.RIGHT. The left position's x is the
 * anchor's screen x minus the popup's measured width. Its y is the anchor's y plus (40 − popup
 * height) / 2, which centres it vertically. The right position must share that y.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tip shown left of its anchor ends at the anchor's left edge; beside it either way, it is centred on it. */
@RunWith(RobolectricTestRunner.class)
public class PopupViewTest {

    @Test
    public void aLeftTipSitsBesideItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
        params.setMargins(300, 200, 0, 0);
        root.addView(anchor, params);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        PopupView popup = new PopupView(activity);
        popup.setText("tip");
        int[] at = popup.computeAnchorPosition(anchor, Gravity.LEFT);
        int[] location = new int[2];
        // Screen location includes the window's offset, so the expected values are built from the
        // anchor's reported location rather than from the 300, 200 margins.
        anchor.getLocationOnScreen(location);
        assertArrayEquals(new int[]{location[0] - popup.getMeasuredWidth(),
                location[1] + (40 - popup.getMeasuredHeight()) / 2}, at);
        assertEquals(at[1], popup.computeAnchorPosition(anchor, Gravity.RIGHT)[1]);
    }
}
