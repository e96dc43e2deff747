/*
 * Lays out a TextRsGridView at wrap-content size, then calls setSizes(50, 20) and idles the looper
 * again. The grid must come out 280 wide with its second cell starting at 80, which shows that
 * sizes set after the first layout take effect on the next one.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New cell sizes set on a laid-out grid move and size its cells. */
@RunWith(RobolectricTestRunner.class)
public class TextRsGridViewTest {

    @Test
    public void newSizesApplyAfterLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextRsGridView grid = new TextRsGridView(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        grid.setSizes(50, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(280, grid.getWidth());
        assertEquals(80, grid.getChildAt(1).getLeft());
    }
}
