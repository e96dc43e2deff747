/*
 * Computes measure specs that keep a view at a fixed aspect ratio, width divided by height.
 * readAttributes takes the ratio and the fixed side from XML, measure rewrites the dependent spec,
 * and the setters change either value at runtime.
 */
package app.ratiolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

public class RatioLayoutHelper implements RatioTarget {

    public static final int MODE_BY_WIDTH = 0;
    public static final int MODE_BY_HEIGHT = 1;
    public float ratio = 0.0f;
    public int standard = -1;
    public View view;


    public RatioLayoutHelper(View view) {
        this.view = view;
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            ratio = a.getFloat(R.styleable.RatioLayout_ratio, 0.0f);
            float widthRatio = a.getFloat(R.styleable.RatioLayout_widthRatioValue, 0.0f);
            float heightRatio = a.getFloat(R.styleable.RatioLayout_heightRatioValue, 0.0f);
            // An explicit ratio wins; otherwise both parts must be positive, e.g. 16 and 9 give
            // 1.778.
            if (ratio <= 0 && widthRatio > 0 && heightRatio > 0) {
                ratio = widthRatio / heightRatio;
            }
            // The default of -1 matches neither mode, so measure leaves both specs as given.
            standard = a.getInt(R.styleable.RatioLayout_standard, -1);
            a.recycle();
        }
    }

    public int[] measure(int widthMS, int heightMS) {
        // A ratio of zero or less also leaves the specs unchanged.
        if (ratio > 0) {
            switch (standard) {
                case MODE_BY_WIDTH:
                    // Height follows width: 720 wide at 1.778 gives 405 high, set EXACTLY; the
                    // cast drops the fraction.
                    heightMS = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMS) / ratio), View.MeasureSpec.EXACTLY);
                    break;
                case MODE_BY_HEIGHT:
                    // Width follows height: 405 high at 1.778 gives 720 wide.
                    widthMS = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightMS) * ratio), View.MeasureSpec.EXACTLY);
                    break;
            }
        }
        return new int[]{widthMS, heightMS};
    }


    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Asks for a new layout so the new value takes effect on the next measure pass.
        view.requestLayout();
    }

    @Override
    public void setStandard(int standard) {
        this.standard = standard;
        view.requestLayout();
    }
}
