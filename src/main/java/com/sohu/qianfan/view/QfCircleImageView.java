/*
 * Crops each bitmap passed to setImageBitmap to a centred square before the CircleImageView base
 * class draws it, so a non-square image loses equal strips from its longer side.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.meg7.widget.CircleImageView;

/**
 * 方正的圆形图片
 */
public class QfCircleImageView extends CircleImageView {
    public QfCircleImageView(Context context) {
        super(context);
    }

    public QfCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QfCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(cropToSquare(bm));
    }

    public Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth(); // 得到图片的宽，高
        int height = bitmap.getHeight();

        int new_width = width > height ? height : width;// 裁切后所取的正方形区域边长
        int wh = width > height ? height : width;

        // Centres the square on the longer side: a 400x300 bitmap gives side 300, retX (400-300)/2
        // = 50 and retY 0.
        int retX = width > height ? (width - height) / 2 : 0;// 基于原图，取正方形左上角x坐标

        int retY = width > height ? 0 : (height - width) / 2;
        // A null matrix and filter false copy the region with no scaling; a null bitmap fails at
        // getWidth.
        return Bitmap.createBitmap(bitmap, retX, retY, new_width, wh, null, false);
    }
}
