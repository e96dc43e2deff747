/*
 * Checks SmileyParser.toSpannable by collecting the text under each image span it lays down: known
 * smiley and fan-gif codes get a span, and unknown ones get none.
 */
package com.sohu.qianfan.im.smily;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat text: smiley and fan-gif codes become images over their text, unknown codes stay text. */
@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {

    /**
     * Gathers the text covered by every DynamicDrawableSpan. The TreeSet removes duplicates and
     * sorts in String order, so the result does not depend on the order of the spans.
     */
    private static List<String> imagedText(SpannableStringBuilder sb) {
        TreeSet<String> covered = new TreeSet<>();
        for (DynamicDrawableSpan span : sb.getSpans(0, sb.length(), DynamicDrawableSpan.class)) {
            covered.add(sb.subSequence(sb.getSpanStart(span), sb.getSpanEnd(span)).toString());
        }
        return new ArrayList<>(covered);
    }

    @Test
    public void chatLineGetsImagesOverKnownCodesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SmileyParser parser = new SmileyParser(context, "hi[微笑] x[帆1][nope]", SmileyTable.MODE_SMILEY);

        SpannableStringBuilder sb = parser.toSpannable(false, false);

        // The text is unchanged, so the images lie over the code characters instead of replacing
        // them.
        assertEquals("hi[微笑] x[帆1][nope]", sb.toString());
        // "[nope]" has no span, so it stays plain text. "[帆1]" comes first only because of the
        // TreeSet's sort.
        assertEquals(List.of("[帆1]", "[微笑]"), imagedText(sb));
    }
}
