/*
 * Verification-code picture that draws a digit string centred over a background fill, random lines
 * and random dots, all in the text colour. The constructor fixes the text and measures its bounds
 * once into textBounds. onMeasure uses textBounds for wrap sizing and onDraw uses it for centring.
 * The noise comes from the two static coordinate helpers and is drawn anew on every onDraw, so
 * each redraw shows a different pattern while the code stays the same.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sohu.qianfan.R;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;


/**
 * 自定义验证码控件
 */
public class VerificationCodeView extends View {

	/** 绘制线条的条数 */
	private int lineCount = 4;
	/** 随机绘制点的个数 */
	private int pointCount = 100;
	/** 随机绘制点的大小 */
	private int pointRadius = 5;
	/** 线条的宽度 */
	private float lineWidth = 6;
	/** 要显示文本的大小 */
	private int textSize;
	/** 要显示文本的颜色 */
	private int textColor;
	/** 显示的验证码 */
	String verificationText;
	/** 画笔 */
	private Paint paint;
	/** 显示文本占用的空间 */
	private Rect textBounds;

	public VerificationCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerificationCodeView(Context context) {
		this(context, null);
	}

	public VerificationCodeView(Context context, AttributeSet attrs,
			int defStyle) {
		// Attribute indices 0, 1 and 2 are positions in the styleable: text, colour, size. When
		// the text attribute is absent, a generated code is used.
		super(context, attrs, defStyle);

		// 获取自定义属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.VerificationCodeViewStyle, defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				verificationText = a.getString(attr);
				break;
			case 1:
				textColor = a.getColor(attr, 0xFF000000);
				break;
			case 2:
				// 字体默认16sp
				int newTextSize = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 16, getResources()
								.getDisplayMetrics());
				textSize = a.getDimensionPixelSize(attr, newTextSize);
				break;
			}
		}

		a.recycle();
		if (verificationText == null) {
			verificationText = generateCode();
		}

		paint = new Paint();
		paint.setTextSize(textSize);
		textBounds = new Rect();
		// textBounds is computed here once, and both measuring and centring use this
		// constructor-time text.
		paint.getTextBounds(verificationText, 0, verificationText.length(),
				textBounds);

		setOnClickListener(new ClickListener(this));
	}

	public String getVerificteText() {
		return verificationText;
	}

	/**
	 * 生成4位验证码
	 */
	final String generateCode() {
		final int CODE_SIZE = 4;
		Random random = new Random();
		// The LinkedHashSet drops repeated digits and keeps their draw order, so the loop runs
		// until there are four distinct digits. For example, draws 3, 7, 3, 1, 9 give "3719".
		Set<Integer> integers = new LinkedHashSet<Integer>();
		while (integers.size() < CODE_SIZE)
			integers.add(random.nextInt(10));
		StringBuffer stringBuffer = new StringBuffer();
		for (Integer i : integers)
			stringBuffer.append("" + i);
		return stringBuffer.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		// EXACTLY uses the spec size as given. UNSPECIFIED measures the same way as AT_MOST.
		switch (specWidthMode) {
		case MeasureSpec.EXACTLY:
			width = specWidthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			// Wrap size is the text's bound width plus horizontal padding, e.g. 80 + 10 + 10 =
			// 100.
			width = getPaddingLeft() + getPaddingRight() + textBounds.width();
			break;
		}

		int heightWidthMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightWidthSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = 0;
		switch (heightWidthMode) {
		case MeasureSpec.EXACTLY:
			height = heightWidthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			height = getPaddingTop() + getPaddingBottom() + textBounds.height();
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int randomCoord[] = null;
		// The background covers the measured size, while noise and text use the laid-out size.
		// Text starts at x = width/2 - boundsWidth/2 with its baseline at y = height/2 +
		// boundsHeight/2, so a 200x100 view with 80x30 bounds puts it at (60, 65).
		int height = getHeight();
		int width = getWidth();

		// 绘制背景,这里是整个view作为背景
		paint.setColor(getResources().getColor(R.color.common_divider_color));
		canvas.drawRect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight(),
				paint);

		// 绘制干扰线
		paint.setColor(textColor);
		paint.setStrokeWidth(lineWidth);
		// The stroke width affects only the lines, because drawCircle fills with the paint's
		// default fill style.
		for (int i = 0; i < lineCount; i++) {
			randomCoord = randomLineCoords(height, width);
			canvas.drawLine(randomCoord[0], randomCoord[1], randomCoord[2],
					randomCoord[3], paint);
		}

		// 绘制干扰点
		for (int i = 0; i < pointCount; i++) {
			randomCoord = randomPointCoords(height, width);
			canvas.drawCircle(randomCoord[0], randomCoord[1], pointRadius,
					paint);
		}

		// 画出验证码
		canvas.drawText(verificationText, getWidth() / 2 - textBounds.width()
				/ 2, getHeight() / 2 + textBounds.height() / 2, paint);

	}

	/**
	 * 生成干扰点的坐标
	 */
	public static int[] randomPointCoords(int wrapHeight, int wrapWidth) {
		int[] coords = { 0, 0, 0, 0 };

		// Only entries 0 and 1, x then y, are set, and onDraw reads just those two. Math.random()
		// is below 1, so a width of 200 gives an x from 0 to 199.
		coords[0] = (int) (Math.random() * wrapWidth);
		coords[1] = (int) (Math.random() * wrapHeight);
		return coords;
	}

	/**
	 * 生成干扰线两个端点的随机坐标
	 */
	public static int[] randomLineCoords(int windowHeight, int windowWidth) {
		int[] coords = { 0, 0, 0, 0 };

		// Two passes fill the first endpoint at indices 0 and 1 and the second at 2 and 3, each as
		// x within the width and then y within the height; the parameters take height first.
		for (int i = 0; i < 4; i += 2) {
			coords[i] = (int) (Math.random() * windowWidth);
			coords[i + 1] = (int) (Math.random() * windowHeight);
		}
		return coords;
	}

}
