/*
 * Checks TextLengthFilter as an EditText filter and through its static helpers; the expectations
 * match a cap of N allowing 2N units.
 */
package app.chat.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat input and nick name caps: a Chinese character counts as two, Latin text as one. */
@RunWith(RobolectricTestRunner.class)
public class TextLengthFilterTest {

    @Test
    public void typingStopsAtTheCapCountingChineseTwice() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new TextLengthFilter(2)});

        // Cap 2 gives four units: a(1) plus 中(2) is 3, and 文 would make 5, so the text stops
        // there.
        edit.setText("a中文b");
        assertEquals("a中", edit.getText().toString());

        edit.getText().append("xyz");
        // Only x fits, filling the four units, so the later y is refused.
        assertEquals("a中x", edit.getText().toString());

        edit.getText().append("y");
        assertEquals("a中x", edit.getText().toString());
    }

    @Test
    public void aChineseCharTypedOverOneInAFullFieldTakesItsPlace() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new TextLengthFilter(2)});
        edit.setText("中文");

        // Replacing 文 frees its two units first, so 字 fits.
        edit.getText().replace(1, 2, "字");
        assertEquals("中字", edit.getText().toString());
    }

    @Test
    public void countsWhatIsLeftAndWhetherAnEmojiCodeFits() {
        // Cap 5 is 10 units; 中a uses 3, leaving 7, i.e. 3 whole Chinese characters. [笑] weighs 4,
        // fitting beside ab within 6 but not beside 中文.
        assertEquals(3, TextLengthFilter.countAvailable("中a", 5));
        assertTrue(TextLengthFilter.fits("ab", 3, "[笑]"));
        assertFalse(TextLengthFilter.fits("中文", 3, "[笑]"));
    }
}
