/*
 * Sets two texts in turn on a MoreTextView limited to two collapsed lines, idling the main looper
 * after each so posted layout work runs. Five lines give two children, the cut text and its hint.
 * One line afterwards must drop back to one child and lose the click listener. The inner text view
 * must also take its full layout height rather than keep the earlier two-line size.
 */
package com.sohu.qianfan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sohu.qianfan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A text cut to two lines with its hint, then a short text in the same view. */
@RunWith(RobolectricTestRunner.class)
public class MoreTextViewTest {

    @Test
    public void shortTextAfterACutOneShowsWholeWithoutTheHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreTextView view = new MoreTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.collapsedLines, "2").build());
        activity.setContentView(view);
        view.setText("1\n2\n3\n4\n5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.getChildCount());
        view.setText("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getChildCount());
        assertFalse(view.hasOnClickListeners());
        assertEquals(view.textView.getLayout().getHeight(), view.textView.getHeight());
    }
}
