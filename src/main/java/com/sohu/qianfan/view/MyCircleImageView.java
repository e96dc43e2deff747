package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCircleImageView extends CircleImageView {
	private static final int DEFAULT_SIZE = 40;

	GestureDetector gestureDetector;

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		// Only this constructor, the one used for XML inflation, sets up gesture and touch
		// handling. Views built with the others leave gestureDetector null.
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new GestureListener(this));
		setLongClickable(true);
		setOnTouchListener(new TouchListener(this));
	}

	public MyCircleImageView(Context context) {
		super(context);
	}

}
