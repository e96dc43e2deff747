/*
 * Shows one zoomable image full screen on black, either in view mode with no action bar or in
 * select mode, where the bar's buttons run cancel and OK listeners supplied by the caller. Each
 * constructor first binds the views, and the two-argument and four-argument ones then call
 * showViewDialog or showSelectDialog. Both of those clear the old bitmap, set the title, store the
 * URL and call loadImage before show. Tapping the photo dismisses the dialog in view mode and acts
 * as the cancel button in select mode.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;

import app.util.CookieHelper;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.OnPhotoTapListener;

/**
 * 查看或选择大图的对话框
 */
public class BigImageDialog extends CustomGravityDialog {

    public ImageView imageView;
    public String imageUrl;
    public RelativeLayout actionBar;
    public TextView titleView;
    public TextView leftButton;
    public TextView rightButton;

    public BigImageDialog(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        actionBar = findViewById(R.id.rl_action_bar);
        titleView = findViewById(R.id.tv_title_toolbar);
        leftButton = findViewById(R.id.tv_left_toolbar);
        rightButton = findViewById(R.id.tv_right_toolbar);
        imageView = findViewById(R.id.iv_big_image);
        ((PhotoView) imageView).setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (actionBar.getVisibility() == View.VISIBLE) {
                    // In select mode, a tap clicks the left button, so the cancel listener runs;
                    // whether the dialog then closes depends on that listener.
                    leftButton.performClick();
                } else {
                    BigImageDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * 显示为选择图片界面
     */
    public void showSelectDialog(String imgUrl, View.OnClickListener cancelClickListener, View.OnClickListener okClickListener) {
        // Clearing the bitmap first stops a previous image from showing while the new one loads.
        imageView.setImageBitmap(null);
        titleView.setText("选择图片");
        showActionBar();
        imageUrl = imgUrl;
        rightButton.setOnClickListener(okClickListener);
        leftButton.setOnClickListener(cancelClickListener);
        loadImage();
        show();
    }

    public final void loadImage() {
        // loadImage reads imageUrl, so the URL must be stored before the call; a URL without a
        // host yields null here and takes the plain load.
        String host = Uri.parse(imageUrl).getHost();
        // Only the app's own hosts get the session cookie; another host's image loads without it.
        if (imageUrl.contains("http") && host != null && (host.endsWith(".example") || host.endsWith(".56.com"))) {
            String cooooookie = CookieHelper.getCookies();
            GlideUrl mUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder().addHeader("Cookie", cooooookie).build());
            // Only the cookie request sets a placeholder drawable.
            Glide.with(context).load(mUrl).apply(new RequestOptions().placeholder(R.drawable.gallery_pick_photo)).into(imageView);
        } else {
            Glide.with(context).load(imageUrl).into(imageView);
        }
    }


    /**
     * 显示成查看界面
     */
    public void showViewDialog(String imgUrl) {
        imageView.setImageBitmap(null);
        titleView.setText("查看图片");
        hideActionBar();
        imageUrl = imgUrl;
        loadImage();
        show();
    }

    public final void hideActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    public final void showActionBar() {
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens straight away in view mode.
     */
    public BigImageDialog(Context context, String imgUrl) {
        this(context);
        showViewDialog(imgUrl);
    }

    /**
     * Opens straight away in select mode with the given button listeners.
     */
    public BigImageDialog(Context context, String imgUrl, View.OnClickListener cancelClickListener, View.OnClickListener okClickListener) {
        this(context);
        showSelectDialog(imgUrl, cancelClickListener, okClickListener);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black;
    }

    @Override
    public int getDefaultGravity() {
        // FILL gravity together with the black background makes the dialog cover the whole screen.
        return Gravity.FILL;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_big_image;

    }
}
