/*
 * Frame layout that forces its height to widthRatio times the width it is given, with both
 * dimensions measured exactly. wrap moves an existing view into a new instance at the same index
 * and with the same layout params. In a RelativeLayout parent, wrap also points sibling alignment
 * rules that referenced the child at the wrapper's R.id.rate_id. Ratios come from XML attributes,
 * the float constructor or setWidthRatio, and measuring reads widthRatio alone.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;


/**
 * Description : 定宽高比例
 *
 * @see FrameLayout
 */
public class RateFrameLayout extends FrameLayout {

	public RateFrameLayout(Context context) {
		super(context);
	}

	public float heightRatio = 1;
	public float widthRatio = 1;

	/** 将childView包裹为 定宽高比的layout */
	public static ViewGroup wrap(View childView, float widthRatio) {
		// The parent is null when the child is detached; then the child is only wrapped and
		// nothing is reparented.
		ViewGroup mViewGroup = childView.getParent() instanceof ViewGroup ? (ViewGroup) childView.getParent() : null;
		RateFrameLayout mRateFrameLayout = new RateFrameLayout(childView.getContext(), widthRatio);
		mRateFrameLayout.setId(R.id.rate_id);

		if (null != mViewGroup) {
			Object mLp = childView.getLayoutParams();
			// 如果parent包含child的id，对parent下过rule的子布局进行重新布局
			int mIndex = mViewGroup.indexOfChild(childView);
			mViewGroup.removeView(childView);
			// The wrapper takes over the child's original params object so it occupies the child's
			// slot; the child is then added with fresh MATCH_PARENT params so it fills the
			// wrapper.
			mViewGroup.addView(mRateFrameLayout, mIndex, (ViewGroup.LayoutParams) mLp);

			int childId = childView.getId();
			// -1 is View.NO_ID; without an id, no sibling rule can refer to the child.
			if (mViewGroup instanceof RelativeLayout && childId != -1) {
				RelativeLayout parent = (RelativeLayout) mViewGroup;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    RelativeLayout.LayoutParams childLp = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    for (int j = 0; j < alignRules.length; j++) {
                        // getRules() holds an anchor id per rule verb, so a sibling laid out BELOW
                        // the child is switched to BELOW the wrapper.
                        if (childLp.getRules()[alignRules[j]] == childId) {
                            childLp.addRule(alignRules[j], R.id.rate_id);
                        }
                    }
                }
            }
		}

		mRateFrameLayout.addView(childView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return mRateFrameLayout;
	}

    /**
     * RelativeLayout rule verbs that take an anchor id; wrap checks each of them when it retargets
     * siblings.
     */
    public static final int[] alignRules = new int[] {
            RelativeLayout.ABOVE, RelativeLayout.LEFT_OF,
            RelativeLayout.RIGHT_OF, RelativeLayout.BELOW,
            RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_BOTTOM,
            RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT
    };

	public RateFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public RateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(context, attrs);
	}

	public RateFrameLayout(Context context, float widthRatio) {
		super(context);
		this.widthRatio = widthRatio;
	}

	public final void loadAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rateFrameLayout);
		// Attribute index 1 is read as the width ratio and index 0 as the height ratio; values
		// outside (0, 1] fall back to 1.
		widthRatio = a.getFloat(1, 1);
		heightRatio = a.getFloat(0, 1);
		a.recycle();
		if (widthRatio <= 0 || widthRatio > 1)
			widthRatio = 1;
		if (heightRatio <= 0 || heightRatio > 1)
			heightRatio = 1;
	}

	public void setWidthRatio(float widthRatio) {
		this.widthRatio = widthRatio;
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		// Example: a width of 1080 with widthRatio 0.5 gives EXACTLY specs of 1080 by 540,
		// whatever modes the parent passed.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthRatio * MeasureSpec.getSize(widthMeasureSpec)),
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
