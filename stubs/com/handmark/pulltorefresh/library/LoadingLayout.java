// Stand-in for the pull-to-refresh library's loading layout (no registry serves it): the header or footer that shows an image, a circular progress, the pull/release/refreshing label and the last-update label, built in code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.customloading.CircularProgressView;
import com.sohu.qianfan.R;

public abstract class LoadingLayout extends FrameLayout {

    public static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    public LinearLayout mInnerLayout;
    public final ImageView mHeaderImage;
    public final CircularProgressView mHeaderProgress;
    public final TextView mHeaderText;
    public final TextView mSubHeaderText;
    public final PullToRefreshBase.Mode mMode;
    public final PullToRefreshBase.Orientation mScrollDirection;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * attrs is never read here, while the library's loading layout takes its header background,
     * text colours, text appearance and loading drawable from the ptr* attributes in it.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        // Header and footer get the same three labels here, while the library gives a layout built
        // for PULL_FROM_END its own from-bottom labels.
        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(10 * density);

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.VERTICAL);
        mInnerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mInnerLayout.setPadding(pad, pad, pad, pad);

        mHeaderImage = new ImageView(context);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderProgress = new CircularProgressView(context);
        int progressSize = Math.round(24 * density);
        mInnerLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.DKGRAY);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mInnerLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextColor(Color.GRAY);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLp.topMargin = Math.round(2 * density);
        mInnerLayout.addView(mSubHeaderText, subLp);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mInnerLayout, lp);

        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    /** The height (or width, when horizontal) the pull must pass to release into a refresh. */
    public final int getContentSize() {
        // An unmeasured inner layout is measured with no limits here, while the library returns
        // the inner layout's laid-out height or width as it stands.
        View measured = mInnerLayout;
        if (measured.getMeasuredHeight() == 0) {
            measured.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                ? measured.getMeasuredWidth() : measured.getMeasuredHeight();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        resetImpl();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        mSubHeaderText.setText(label);
    }

    /**
     * The hook runs for every drawable here, so refreshing and reset always reach their Impl
     * hooks; the library instead plays an AnimationDrawable itself and then skips those hooks.
     */
    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    public abstract int getDefaultDrawableResId();

    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    public abstract void onPullImpl(float scaleOfLayout);

    public abstract void pullToRefreshImpl();

    public abstract void refreshingImpl();

    public abstract void releaseToRefreshImpl();

    public abstract void resetImpl();
}
