/*
 * Text view that applies one font from the app's assets in each constructor.
 */
package com.sohu.qfgamebase.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    /**
     * Static, so every instance shares it and the asset is read only once, on the first
     * construction.
     */
    private static Typeface typeface;


    public FontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * Each constructor calls this after super, so the shared font replaces whatever typeface
     * attributes set.
     */
    private void applyFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/MFLiHei-Regular.ttf");
        }
        setTypeface(typeface);
    }

}
