/*
 * RelativeLayout that, once inflated, looks up its tab strip and content pager children by id and
 * keeps them in fields; measuring and size changes pass straight through to RelativeLayout.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;

public class LiveShowBottomLayout extends RelativeLayout{

	private View tabLayout;

	private View contentPager;

	public LiveShowBottomLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveShowBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveShowBottomLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViewById searches this layout's own tree, so either field is null when its id is
		// missing from the inflated children.
		tabLayout = this.findViewById(R.id.pst_show_tab);
		contentPager = this.findViewById(R.id.vp_show_content);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (changed) {
			if (t < 100) {
				if (tabLayout != null) {

				}
			} else {
				if (tabLayout != null) {

				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
