/*
 * Holds one text view's emoji state: a drawable cache kept across setText calls and the list of
 * drawables in the current text. setText skips work when the text equals the last text it saw;
 * otherwise it clears the list and re-parses into sb. cacheText records a text without parsing it.
 * After release, drawables is null and setText can no longer be used.
 */
package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import java.util.Vector;

public class SpannableTextHelper {
    public Context context;
    public Vector<Drawable> drawables;
    public SparseArray<Drawable> drawableCache;
    public String rawtext;

    public SpannableTextHelper(Context context, boolean isLive) {
        this.context = context;
        drawables = new Vector<Drawable>();
        drawableCache = new SparseArray<Drawable>();
    }

    public void release() {
        drawables.clear();
        drawables = null;
    }

    public void setText(String text, SpannableStringBuilder sb) {
        // text must be non-null. Calling cacheText first makes a following setText with the same
        // text return here.
        if (text.equals(rawtext))
            return;
        rawtext = text;
        if (drawables.size() > 0)
            drawables.clear();
        SmileyParser.applyAll(context, text, drawableCache, drawables, sb);
    }

    public void cacheText(String text) {
        rawtext = text;
    }
}
