/*
 * Image view that draws a set of avatar bitmaps over its normal content. A load call sets the
 * style and size, empties the bitmap list and starts an AvatarBitmapLoader; when the newest load
 * returns bitmaps they are copied into the list, loaded is set and the view invalidates. onDraw
 * then uses getAvatarDrawer, which builds an AvatarLayout only when none exists or its count
 * differs from the style.
 */
package com.sohu.qianfan.im2.view.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import avatarlayout.AvatarLayout;

import java.util.ArrayList;
import java.util.List;

import app.config2.R;

/**
 * 头像集合
 */
public class AvatarIcon extends ImageView {

    public AvatarIcon(Context context) {
        super(context);
        initView();
    }

    public AvatarIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarIcon, defStyleAttr, 0);
        // Reads the first attribute of the AvatarIcon styleable as the avatar size, 200 when
        // unset; the one-argument constructor skips this and leaves avatarSize at 0 until a load
        // sets it.
        avatarSize = a.getInt(0, 200);
        a.recycle();
        initView();
    }

    public final void initView() {
    }

    public AvatarLayout avatarDrawer;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int previewStyle = 1;
    public boolean loaded;
    public int avatarSize;
    /**
     * Compared by reference only; a new Object per load makes each token unique.
     */
    private Object currentLoad;

    public final void drawAvatar(Canvas canvas) {
        AvatarLayout avatars = getAvatarDrawer();
        avatars.draw(canvas);
    }

    public final AvatarLayout getAvatarDrawer() {
        int previewStyle = getAvatarPreviewStyle();
        // 样式变化时重新创建绘制器
        if (avatarDrawer == null || avatarDrawer.getCount() != previewStyle) {
            avatarDrawer = AvatarLayout.create(previewStyle, avatarSize, bitmaps);
            // The measured size is taken only when the drawer is created, so a later size change
            // keeps the old width and height until the style changes.
            avatarDrawer.setSize(getMeasuredWidth(), getMeasuredHeight());
        }
        return avatarDrawer;
    }

    public int getAvatarPreviewStyle() {
        return previewStyle;
    }

    public void loadAvatarsDefaultSize(int avatarPreviewStyle, @NonNull List<String> urlList) {
        loadAvatars(avatarPreviewStyle, 200, urlList);
    }

    public void loadAvatars(int avatarPreviewStyle, int avatarSize, @NonNull List<String> urlList) {
        previewStyle = avatarPreviewStyle;
        this.avatarSize = avatarSize;
        loaded = false;
        if (bitmaps.size() > 0) {
            bitmaps.clear();
        }
        final Object token = new Object();
        currentLoad = token;
        // The style number doubles as the loader's request limit, so style 3 loads at most the
        // first three URLs.
        new AvatarBitmapLoader().loadBitmaps(avatarPreviewStyle, urlList, (bitmaps) -> {
            // A null or empty result leaves loaded false, so onDraw skips the avatars.
            // A result from an earlier load that has since been replaced is ignored.
            if (token == currentLoad && bitmaps != null && !bitmaps.isEmpty()) {
                this.bitmaps.addAll(bitmaps);
                this.loaded = true;
                AvatarIcon.this.invalidate();
            }
        });
    }

    /**
     * 加载一个头像
     */
    public void setupAvatar(@NonNull String avatarUrl) {
        List<String> avatarUrlList = new ArrayList<>();
        avatarUrlList.add(avatarUrl);
        setupAvatar(avatarUrlList);
    }

    /**
     * 加载多个头像
     */
    public void setupAvatar(@NonNull List<String> avatarUrlList) {
        // Clamps the URL count to 1..5: seven URLs give style 5, and an empty list gives style 1,
        // but the loader then starts no request and loaded stays false.
        int previewStyle = Math.max(1, Math.min(5, avatarUrlList.size()));
        loadAvatarsDefaultSize(previewStyle, avatarUrlList);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded) {
            drawAvatar(canvas);
        }
    }
}
