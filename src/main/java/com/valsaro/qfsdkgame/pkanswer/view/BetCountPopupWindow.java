/*
 * Popup that lists bet amounts in a one-column RecyclerView and opens just above an anchor view.
 * The constructor builds the content and sizes the window from dimension resources. It also stores
 * popupHeight and verticalOffset, which showAbove needs to place the window. Item clicks are
 * forwarded to the adapter's listener.
 */
package com.valsaro.qfsdkgame.pkanswer.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkgame.pkanswer.adapter.BetCountListAdapter;

import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.List;

import res.R;

/**
 * PK下注加注金额选择
 * 
 */

public class BetCountPopupWindow extends PopupWindow {

	private Context context;

	private int popupWidth;
	private int popupHeight;
	private int verticalOffset;

	private List<Integer> bets;
	private BetCountListAdapter adapter;

	public BetCountPopupWindow(Context context, List<Integer> bets) {
		super();
		
		this.context = context;
		// Gap between the popup's bottom and the anchor's top, used by showAbove.
		this.verticalOffset = context.getResources().getDimensionPixelSize(
				R.dimen.qfsdk_pk_px_5);
		this.bets = bets;

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.qfsdk_pk_layout_add_bet_count, null);
		convertView
				.setBackgroundResource(R.drawable.qfsdk_pk_bg_filling_pillar);
		RecyclerView recyclerView = (RecyclerView) convertView
				.findViewById(R.id.rv_add_bet_count);
		// Span count 1, orientation 1 (vertical) and no reverse layout give a single-column list.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 1, 1, false));
        recyclerView.setHasFixedSize(true);

        adapter = new BetCountListAdapter(context, bets);
        recyclerView.setAdapter(adapter);

		ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams;
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		} else {
			marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
		}
		// A negative 5dp top margin moves the list up inside its container.
		marginLayoutParams.setMargins(0,
				-DisplayUtils.dipToPx(context, 5),0, 0);
		recyclerView.setLayoutParams(marginLayoutParams);

        DividerGridItemDecoration divider = new DividerGridItemDecoration(context);
        // Zero offsets make each divider run the full cell width.
        divider.setOffsets(0, 0, 0, 0);
		recyclerView.addItemDecoration(divider);

		setContentView(convertView);
		setFocusable(true);
		// Focusable, outside touchable and a non-null background together let a touch outside the
		// popup close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable());

		popupWidth = context.getResources().getDimensionPixelSize(
				R.dimen.qfsdk_pk_px_120);
		popupHeight = context.getResources().getDimensionPixelSize(
				R.dimen.qfsdk_pk_px_380);
		setWidth(popupWidth);
		setHeight(popupHeight);
	}

	public void showAbove(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// y is the anchor's screen top minus popup height and offset; e.g. top 900, height 380 and
		// offset 5 put the popup top at 515, so its bottom sits 5 px above the anchor.
		showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
				- popupHeight - verticalOffset);
	}

	public void setOnItemClickListener(BetCountListAdapter.BetCountClickListener listener) {
		// adapter is assigned in the constructor, so a constructed window always forwards the
		// listener.
		if (adapter != null) {
			adapter.setOnBetCountClickListener(listener);
		}
	}

	@Override
	public void setContentView(View adContentView) {
		// Each content view set here is also reported to the exposure tracker under this class's
		// name.
		super.setContentView(adContentView);
		ExposureTracker.track(getClass().getName(), 6, adContentView);
	}
}
