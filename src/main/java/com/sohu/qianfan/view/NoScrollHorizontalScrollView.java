/*
 * HorizontalScrollView whose width is measured against a near-unbounded AT_MOST limit, so it sizes
 * to its content's full width instead of the parent's limit; height measuring is unchanged.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class NoScrollHorizontalScrollView extends HorizontalScrollView {
	public NoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		/*
		 * 三种模式 UNSPECIFIED(未指定),父元素部队自元素施加任何束缚,子元素可以得到任意大小; EXACTLY(完全)
		 * AT_MOST(至多),父元素为子元素设置一个上限,子元素不能超过这个上限
		 * 
		 * MeasureSpec封装了父View传递给子View的布局强求,每个MeasureSpec代表了宽度或高度的要求 它的构成主要是size和mode值(int 32位的)
		 * 前30位用来描述尺寸,后两位则表示布局要求
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting right by two keeps the size inside the bits a MeasureSpec reserves for the
		// size.
		super.onMeasure(expandSpec, heightMeasureSpec);
	}

}
