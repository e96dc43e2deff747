/*
 * Puts a 100 by 50 target 200 px down a 360 by 640 frame, shows the rule bubble below it with its
 * bounce, and checks that the bubble's y equals the target's bottom on screen, to within half a
 * pixel.
 */
package com.sohu.qianfan.live.module.headline.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rule bubble shown with its bounce below a target stands under the target, not at its layout place. */
@RunWith(RobolectricTestRunner.class)
public class HeadLineRuleViewTest {

    @Test
    public void aBouncingBubbleStandsBelowItsTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.topMargin = 200;
        root.addView(target, params);
        HeadLineRuleView bubble = new HeadLineRuleView(activity);
        root.addView(bubble);
        activity.setContentView(root);
        // The frame is laid out by hand, so the target has its 50 px height and its screen place
        // when the bubble is shown and when the expected value is taken.
        root.layout(0, 0, 360, 640);
        bubble.showText(target, Gravity.BOTTOM, "规则", true);
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // getY adds any translation to the layout top.
        assertEquals(at[1] + target.getHeight(), bubble.getY(), 0.5f);
    }
}
