/*
 * Circular image view that routes its touches through a GestureDetector, so a tap becomes
 * performClick and a long press becomes performLongClick. The two static nested listeners hold the
 * view and reach the detector through its gestureDetector field.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCircleImageView extends CircleImageView {
	private static final int DEFAULT_SIZE = 40;

	GestureDetector gestureDetector;

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this two-argument constructor, the one XML inflation uses, builds the detector and
		// the touch listener. Views built with the other constructors keep the default touch
		// handling.
		gestureDetector = new GestureDetector(context,
				new GestureListener(this));
		setLongClickable(true);
		setOnTouchListener(new TouchListener(this));
	}

	public MyCircleImageView(Context context) {
		super(context);
	}

	/**
	 * Turns the gestures on the view into its click and long click.
	 */
	static class GestureListener extends GestureDetector.SimpleOnGestureListener {
		final MyCircleImageView view;

		GestureListener(MyCircleImageView view) {
			this.view = view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes the detector keep following the gesture, so the later
			// tap-up and long-press callbacks fire.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return view.performClick();
		}

		@Override
		public void onLongPress(MotionEvent e) {
			view.performLongClick();
		}
	}

	/**
	 * Hands the view's touches to its gesture detector.
	 */
	static class TouchListener implements OnTouchListener {
		final MyCircleImageView view;

		TouchListener(MyCircleImageView view) {
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return view.gestureDetector != null && view.gestureDetector.onTouchEvent(event);
		}
	}
}
