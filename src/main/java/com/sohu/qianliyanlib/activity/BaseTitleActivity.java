/*
 * Activity with a title bar over a root frame that subclasses fill through setRootContentLayout or
 * setRootContentView. The bar has a left container that closes the activity when tapped, a
 * replaceable center area, a right text and a title. The views are looked up in onCreate, so the
 * setters may only be called after super.onCreate has run.
 */
package com.sohu.qianliyanlib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sneagle.scaleview.ScaleFrameLayout;
import com.sneagle.scaleview.ScaleTextView;

import com.sohu.qianfan.R;

public class BaseTitleActivity extends BaseActivity {

	private TextView titleText = null;

	private  ScaleTextView rightText;

	private FrameLayout rootLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_title);

		leftContainer = findView(R.id.sfl_title_left);
		centerContainer = findView(R.id.sfl_title_center);
		rightText = findView(R.id.sfl_title_right);
		titleText = findView(R.id.tv_title);
		rootLayout = findView(R.id.fl_root);
		leftContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setRootContentLayout(int layoutId) {
		// Inflating without a parent means the layout root's own layout params are not applied
		// against rootLayout.
		View contentView = LayoutInflater.from(this).inflate(layoutId, null, false);
		// Clearing first means the root frame only ever holds the latest content.
		rootLayout.removeAllViews();
		rootLayout.addView(contentView);
	}

	public void setRootContentView(View contentView) {
		rootLayout.removeAllViews();
		rootLayout.addView(contentView);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	private ScaleFrameLayout leftContainer = null;
	private ScaleFrameLayout centerContainer = null;

	public void setCenterView(View view) {
		// A null view leaves the current center content in place.
		if (view != null) {
			centerContainer.removeAllViews();
			centerContainer.addView(view);
		}
	}

	public void setRightText(String text) {

		rightText.setText(text);
	}

	public void setRightTitle(String text) {
		rightText.setText(text);
	}

	/**
	 * Returns the view held in rightText.
	 */
	public TextView getTitleView() {
		return rightText;
	}
	public FrameLayout getLeftContainer() {
		return leftContainer;
	}
	
}
