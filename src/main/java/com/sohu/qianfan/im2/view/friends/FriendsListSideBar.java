/*
 * A vertical letter index that draws the 27 entries of indexLetters (A to Z, then "#") in equal
 * rows and maps a touch's y position to one row. While a finger is down, each change of row is
 * passed to the listener and shown in the optional overlay TextView. Lifting the finger clears the
 * selection and hides the overlay. selectedIndex is shared: dispatchTouchEvent writes it and
 * onDraw reads it to draw the selected letter in black.
 */
package com.sohu.qianfan.im2.view.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 和联系人列表吸附右边的侧边栏
 */
public class FriendsListSideBar extends View {

	public static String[] indexLetters = new String[]{"A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	/**
	 * Index of the highlighted row, or -1 when no finger is down.
	 */
	public int selectedIndex = -1;
	public Paint paint = new Paint();
	public OnTouchingLetterChangedListener touchListener;
	public TextView overlayTextView;


	public FriendsListSideBar(Context context) {
		super(context);
	}

	public FriendsListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendsListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 联系人列表吸附右边侧边栏点击监听
	 */
	public interface OnTouchingLetterChangedListener {

		/**
		 * 点击侧边栏监听
		 *
		 * @param s 点击了哪个字符
		 */
		void onTouchingLetterChanged(String letter);
	}

	/**
	 * 设置OnTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchListener = onTouchingLetterChangedListener;
	}

	public void setTextView(TextView textView) {
		this.overlayTextView = textView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchListener;
		// Scales y to a row index. For example, with a height of 540 and y = 100, 100 / 540 * 27 =
		// 5.0, so the row is 5 ("F"). A y below the bottom gives 27 or more, which the range check
		// below skips; a small negative y truncates toward zero and maps to row 0.
		final int c = (int) (y / getHeight() * indexLetters.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
				setBackgroundColor(getContext().getResources().getColor(
						R.color.transparent));
				selectedIndex = -1;
				invalidate();
				if (overlayTextView != null) {
					overlayTextView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				// Reacts only when the row changes, so dragging within one row sends no repeated
				// callbacks.
				if (oldSelected != c) {
					if (c >= 0 && c < indexLetters.length) {
						if (listener != null) {
							listener.onTouchingLetterChanged(indexLetters[c]);
						}
						if (overlayTextView != null) {
							overlayTextView.setText(indexLetters[c]);
							overlayTextView.setVisibility(View.VISIBLE);
						}
						selectedIndex = c;
						invalidate();
					}
				}
				break;
		}
		// Consumes every event so this view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		// Integer division: with a height of 540 each row is 20 px, and any leftover pixels stay
		// empty at the bottom.
		final int singleHeight = height / indexLetters.length;
		for (int i = 0; i < indexLetters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.px_30));
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#000000"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
			// The text baseline sits at the bottom of its row, so row 0 is drawn at y = 20 when
			// rows are 20 px.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(indexLetters[i], xPos, yPos, paint);
			// Reset clears the black colour and fake bold of a selected row, which is why the
			// paint settings are reapplied at the top of every iteration.
			paint.reset();
		}
	}
}
