/*
 * Checks that a PercentFrameLayout places its child relative to its own bounds, not its parent's.
 * The layout is a 200x200 view inset by 50 and 30 inside a 400x400 frame. A child given 50 for
 * every percentage must sit in the layout's lower right quarter, in the layout's own coordinates.
 */
package com.sohu.jch.rloudsdk.utilities.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Children placed by percentages of the layout's own size. */
@RunWith(RobolectricTestRunner.class)
public class PercentFrameLayoutTest {

    @Test
    public void aLayoutAwayFromItsParentsCornerPlacesItsChildWithinItself() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        PercentFrameLayout layout = new PercentFrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
        params.leftMargin = 50;
        params.topMargin = 30;
        parent.addView(layout, params);
        View child = new View(context);
        layout.addView(child);
        // All four percentages are 50, so whatever their order, 50% of 200 gives 100 for both the
        // child's offsets and its size.
        layout.setPercentages(50, 50, 50, 50);

        parent.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        // The child takes the layout's lower right quarter, 100x100 from (100, 100) of the layout.
        assertEquals(100, child.getLeft());
        // getLeft and getTop are relative to the child's parent, the layout, so the margins 50 and
        // 30 must not appear in them.
        assertEquals(100, child.getTop());
        assertEquals(200, child.getRight());
        assertEquals(200, child.getBottom());
    }
}
