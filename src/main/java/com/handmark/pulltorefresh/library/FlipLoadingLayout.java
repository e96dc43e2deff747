/*
 * Drives a pull-to-refresh header that shows a square, direction-rotated drawable, a progress
 * indicator that fills as the user pulls, and a "last updated" label. onPullImpl turns the pull
 * fraction into progress once the pull passes the sub-header text. pullToRefreshImpl puts the
 * indicator back to determinate zero, refreshingImpl switches it to an indeterminate spin and
 * stamps the current time, and resetImpl stops the spin. The update time lives in mLastUpdateTimes
 * under mLastUpdateTimeKey, and setLastUpdateTime keeps that map, mLastUpdateTime and the label in
 * step.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.customloading.DynamicTimeFormat;
import com.sohu.qianfan.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

    /**
     * Duration in milliseconds shared by both flip animations.
     */
    public static final int FLIP_ANIMATION_DURATION = 150;

    public static final boolean DEBUG = false;
    public static final String LOG_TAG = FlipLoadingLayout.class.getSimpleName();

    public final Animation mRotateAnimation;
    public final Animation mResetRotateAnimation;

    /**
     * Turns mLastUpdateTime into the sub-header text; replace it through setTimeFormat so the
     * label is redrawn at once.
     */
    public DateFormat mTimeFormat = new DynamicTimeFormat("%s");
    /**
     * Base key only: loadLastUpdateTime appends this instance's hashCode, so a second call appends
     * it again and then looks up a different key.
     */
    public String mLastUpdateTimeKey = "LAST_UPDATE_TIME";
    public Date mLastUpdateTime;
    /**
     * Maps a key to epoch milliseconds. It is an instance field, so it only ever holds entries
     * written by this layout.
     */
    public HashMap<String, Long> mLastUpdateTimes = new HashMap<>();

    public SharedPreferences mSharedPreferences;

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Pulling from start flips counter-clockwise and any other mode flips clockwise;
        // mResetRotateAnimation turns back from the same angle, so the two animations stay mirror
        // images.
        int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

        // Both rotations pivot on the centre of the view being animated (0.5 of its own width and
        // height).
        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
        // Runs after the field initialisers, so mTimeFormat, mLastUpdateTimeKey and
        // mLastUpdateTimes are already set. On this constructor call mLastUpdateTimes is still
        // empty, so the label starts at the current time.
        loadLastUpdateTime();
    }

    /**
     * Picks the drawable's turn from mode and axis. PULL_FROM_START gives 0° vertically and 270°
     * horizontally, PULL_FROM_END gives 180° vertically and 90° horizontally, and any other mode
     * gives 0°.
     */
    private float getDrawableRotationAngle() {
        float angle = 0f;

        switch (mMode) {
            case PULL_FROM_START:
                if (mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;
            case PULL_FROM_END:
                angle = mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? 90f : 180f;
                break;
        }

        return angle;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

        if (null != imageDrawable) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

			/*
             * Make the image view square, centre the drawable in it and
			 * rotate it to match the pull direction.
			 */
            ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
            // The side of the square is the larger intrinsic dimension, so a 40×24 drawable gets a
            // 40×40 view.
            lp.width = lp.height = Math.max(dHeight, dWidth);
            mHeaderImage.requestLayout();

            mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            // Shifts the drawable by half the spare room on each axis: for 40×24 that is (0, 8).
            // Rotating afterwards about the square's centre keeps the turned image inside the
            // square.
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);

            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            mHeaderImage.setImageMatrix(matrix);
        }
    }

    @Override
    public int getDefaultDrawableResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void releaseToRefreshImpl() {
    }

    @Override
    public void onPullImpl(float scaleOfLayout) {
        // The cast requires mSubHeaderText's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams textLayoutParam = (ViewGroup.MarginLayoutParams) mSubHeaderText.getLayoutParams();

        // currentY is the pull depth at which progress starts. With inner height 100, text top 60
        // and top margin 10 it is 100 − 60 + 10 = 50.
        float currentY = mInnerLayout.getHeight() - mSubHeaderText.getTop() + textLayoutParam.topMargin;

        // Below that threshold the method returns without touching progress, so the indicator
        // keeps whatever value it last had.
        if (currentY * 1.0f / mInnerLayout.getHeight() > scaleOfLayout) {
            return;
        }

        // Capping the scale at 1 keeps progress at or below the maximum. Continuing the example,
        // scale 0.8 gives (80 − 50) / (60 − 10) = 0.6 of max, and any scale from 1 up gives
        // exactly max.
        float per = (scaleOfLayout > 1 ? 1 : scaleOfLayout) * mInnerLayout.getHeight();
        per = per - currentY;
        per = per / (mSubHeaderText.getTop() - textLayoutParam.topMargin);

        mHeaderProgress.setProgressNOAnimation(per * mHeaderProgress.getMaxProgress());
    }

    @Override
    public void pullToRefreshImpl() {
        // Going back to pull state restarts the indicator as a determinate, still bar at zero,
        // ready for onPullImpl to fill it.
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderProgress.setIndeterminate(false);
        mHeaderProgress.stopAnimation();
        mHeaderProgress.setProgressNOAnimation(0);
    }

    @Override
    public void refreshingImpl() {
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.startAnimation();
        // The label shows when this refresh began, and the same value is written to
        // mLastUpdateTimes.
        setLastUpdateTime(new Date());
    }

    @Override
    public void resetImpl() {
        // Visibility and progress are left as they are; pullToRefreshImpl zeroes them on the next
        // pull.
        mHeaderProgress.setIndeterminate(false);
        mHeaderProgress.stopAnimation();

    }

    public final void loadLastUpdateTime() {
        mLastUpdateTimeKey = mLastUpdateTimeKey + hashCode();
        Long time = mLastUpdateTimes.get(mLastUpdateTimeKey);
        if (null == time)
            setLastUpdateTime(new Date(System.currentTimeMillis()));
        else
            setLastUpdateTime(new Date(time));
    }

    /**
     * Left empty so labels pushed in through this hook are ignored. The sub-header text is set
     * only by setLastUpdateTime and setTimeFormat.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * date must not be null. It is shown immediately and its millisecond value is stored under key
     * mLastUpdateTimeKey.
     */
    public void setLastUpdateTime(Date date) {
        mLastUpdateTime = date;
        mSubHeaderText.setText(mTimeFormat.format(mLastUpdateTime));
        // Overwrites any earlier entry for the same key.
        mLastUpdateTimes.put(mLastUpdateTimeKey, date.getTime());
    }

    public void setTimeFormat(DateFormat timeFormat) {
        this.mTimeFormat = timeFormat;
        // Re-renders the current time with the new format. mLastUpdateTime is set during
        // construction, so it is non-null afterwards.
        mSubHeaderText.setText(timeFormat.format(mLastUpdateTime));
    }
}
