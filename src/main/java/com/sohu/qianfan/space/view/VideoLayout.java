/*
 * Shows a video thumbnail in a box sized from the cover's aspect ratio, with a duration label and
 * an overlay that is shown once the cover loads. onFinishInflate finds the three child views by
 * id, so the class needs a layout that contains them. setData then fixes aspectRatio, which
 * onMeasure reads to force an exact size, and it starts the Glide load and sets the label.
 * getBitmap returns the loaded cover when it is a plain bitmap.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.CummunityPratVideo;

import app.util2.DensityUtil;

import java.util.Locale;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.BitmapDrawable;

public class VideoLayout extends RelativeLayout {
    private ImageView coverView;
    /**
     * Cover height divided by width. 1 means square, and setData never leaves it below 0.5.
     */
    private float aspectRatio = 1;
    private CummunityBean data;
    private int baseSize;
    private TextView timeView;
    private View blurView;

    public VideoLayout(Context context) {
        super(context);
        initSize();
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSize();
    }

    private void initSize() {
        // The short side of the box: 125dp converted to pixels for this screen.
        baseSize = DensityUtil.dp2px(getContext(), 125);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) findViewById(R.id.video_bg);
        timeView = (TextView) findViewById(R.id.video_time);
        blurView = findViewById(R.id.video_blur);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // baseSize becomes the shorter side. With baseSize 250px, a cover 720 wide and 1280 high
        // gives 1.78 and a 250 by 444 box; 1280 by 720 gives 0.5625 and a 444 by 250 box. Exact
        // specs ignore what the parent offered.
        if (aspectRatio > 1) { // 高>宽
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(baseSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(((int) (baseSize * aspectRatio)), MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(((int) (baseSize / aspectRatio)), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(baseSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(CummunityBean data) {
        this.data = data;

        // A missing or non-numeric h or w, or a null part, throws and is swallowed. aspectRatio
        // then falls back to 1 (square).
        try {
            Uri uri = Uri.parse(((CummunityPratVideo) data.getPart()).cover);
            String height = uri.getQueryParameter("h");
            String width = uri.getQueryParameter("w");
            aspectRatio = Integer.valueOf(height) * 1.0f / Integer.valueOf(width);
            // This floor keeps a wide cover's box at most twice baseSize across.
            if (aspectRatio < 0.5f) {
                aspectRatio = 0.5f;
            }
        } catch (Exception e) {
            aspectRatio = 1;
        }

        CummunityPratVideo video = (CummunityPratVideo) data.getPart();
        String cover = video != null ? video.cover : "";
        // time is divided by 1000 and split into minutes and seconds, so 125000 becomes 125 and
        // shows as 02:05. With no video part the label reads 01:00 and the cover URL is empty.
        long time = video != null ? video.time / 1000 : 60;
        long min = time / 60;
        long sec = time % 60;
        Glide.with(getContext()).load(cover)
                .apply(new RequestOptions().placeholder(R.drawable.shape_place_holder))
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still puts the result or error into
                    // coverView. They only switch blurView, which is visible only after a
                    // successful load.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        blurView.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        blurView.setVisibility(VISIBLE);
                        return false;
                    }
                })
                .into(coverView);

        timeView.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));
    }

    public Bitmap getBitmap() {
        Drawable cover = coverView.getDrawable();
        // Any drawable other than a BitmapDrawable, or no drawable, gives null.
        return cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap() : null;
    }
}
