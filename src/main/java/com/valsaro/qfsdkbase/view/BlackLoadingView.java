/*
 * A loading overlay that inflates its own layout holding a logo image, a cloud image and a tip
 * text, and keeps references to all three. setIsNetAvailable switches between an animated loading
 * state and an error state with a tip message. Both it and setTipText use the child references
 * found in the constructor, so the layout must contain those ids.
 */
package com.valsaro.qfsdkbase.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sohu.qianfan.R;

public class BlackLoadingView extends RelativeLayout {
	private static final String TAG = "BlackLoadingView";
	// 动态logo
	private ImageView logoView;
	// 动态云
	private ImageView cloudView;
	// 提示
	private TextView tipView;

	public BlackLoadingView(Context context) {
		this(context, null);
	}

	public BlackLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlackLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(getContext(), R.layout.qfsdk_base_layout_black_loading_view, this);
		logoView = (ImageView) findViewById(R.id.iv_qf_loading_logo);
		cloudView = (ImageView) findViewById(R.id.iv_qf_loading_cloud);
		tipView = (TextView) findViewById(R.id.iv_qf_loading_tip);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The child views are looked up in the constructor and again here once inflation from
		// XML has finished.
		logoView = (ImageView) findViewById(R.id.iv_qf_loading_logo);
		cloudView = (ImageView) findViewById(R.id.iv_qf_loading_cloud);
		tipView = (TextView) findViewById(R.id.iv_qf_loading_tip);
	}

	public void setIsNetAvailable(boolean isAvailable) {
		if (isAvailable) {
			tipView.setVisibility(View.GONE);
			// The cast below assumes the drawable set here implements Animatable; otherwise it
			// throws ClassCastException. Starting it is what animates the logo.
			logoView.setImageDrawable(getResources().getDrawable(
					R.drawable.qfsdk_base_animlist_black_loading));
			cloudView.setImageResource(R.drawable.qfsdk_base_ic_black_loading_cloud);
			((Animatable) logoView.getDrawable()).start();
		} else {
			tipView.setVisibility(View.VISIBLE);
			logoView.setImageResource(R.drawable.qfsdk_base_ic_black_loading_error);
			cloudView.setImageResource(R.drawable.qfsdk_base_ic_black_loading_error_cloud);
			setTipText(getResources().getString(R.string.qfsdk_base_live_network_click_error));
		}
	}

	/**
	 * Only GONE, VISIBLE and INVISIBLE are forwarded; any other value is ignored and the current
	 * visibility stays.
	 */
	public void setVisable(int visable) {
		if (visable == View.GONE) {
			setVisibility(View.GONE);
		} else if (visable == View.VISIBLE) {
			setVisibility(View.VISIBLE);
		} else if (visable == View.INVISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
	
	/**
	 * Does nothing if tipView is null. Otherwise it also forces the tip visible, so calling it
	 * after setIsNetAvailable(true) shows the tip again.
	 */
	public void setTipText(String tipText) {
		if(tipView != null) {
			tipView.setText(tipText);
			tipView.setVisibility(View.VISIBLE);
		}
	}

}
