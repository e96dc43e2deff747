/*
 * Outlined text built from a second TextView that is given the same attributes, styled with an 8px
 * stroke in a fixed blue, and drawn before this view's normal text. The fill therefore sits on top
 * of the outline. Its text, layout params, measure and layout are copied from this view on every
 * pass.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class StrokeTextView extends TextView {
	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);

		strokeView = new TextView(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		strokeView = new TextView(context, attrs);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		strokeView = new TextView(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		applyStroke();
	}

	/**
	 * Runs only from onFinishInflate, so a view built in code keeps the stroke view's default
	 * paint and colour until this is called.
	 */
	public void applyStroke() {

		TextPaint paint = strokeView.getPaint();
		paint.setStrokeWidth(8);
		paint.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(getResources().getColor(
				R.color.common_blue_text_color));
		strokeView.setGravity(getGravity());
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = strokeView.getText();
		// The copy is refreshed only when the texts differ. This happens before measuring, so both
		// views measure the same text.
		if (text == null || !text.equals(getText())) {
			strokeView.setText(getText());
			this.postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

}
