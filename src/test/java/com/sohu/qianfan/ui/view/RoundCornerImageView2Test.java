package com.sohu.qianfan.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the rounded image view puts a bitmap that is shorter than the view once scaled. */
@RunWith(RobolectricTestRunner.class)
public class RoundCornerImageView2Test {

    @Test
    public void fitCenterCentresAWideBitmapVertically() {
        // 100x50 in 200x200 scales by 2 to 200x100, which leaves 50 above and below.
        float[] values = matrix(ImageView.ScaleType.FIT_CENTER);
        assertEquals(0f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void fitEndPutsAWideBitmapAtTheBottom() {
        assertEquals(100f, matrix(ImageView.ScaleType.FIT_END)[Matrix.MTRANS_Y], 0.01f);
    }

    private static float[] matrix(ImageView.ScaleType scaleType) {
        RoundCornerImageView2 view = new RoundCornerImageView2(RuntimeEnvironment.getApplication());
        view.setScaleType(scaleType);
        Matrix matrix = new Matrix();
        view.computeScaleMatrix(matrix, 100f, 50f, 200f, 200f);
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
