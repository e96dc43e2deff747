/*
 * Shows recommended banners in a RecyclerView, with loading, error and empty views, exactly one of
 * which is made visible by each show helper. loadRecommend asks the shared QfRecommendManager for
 * banners, and the result comes back as EventBus events. For that reason the activity registers on
 * EventBus in onCreate and unregisters in onDestroy. The success handler accepts only events of
 * type 52, the same value passed in the request. Tapping the error view or the empty view requests
 * again.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.view.QfRecommend.QFRecommendAdapter;
import com.sohu.qianfan.ui.view.QfRecommend.QfRecommendManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class QFRecommendActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView recommendList;
	private QFRecommendAdapter recommendAdapter;

	private View loadingView;
	private View errorView;
    private View emptyView;

	public NBSTraceUnit _nbs_trace;
	
	public static void start(Context context) {
		Intent intent = new Intent(context, QFRecommendActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(QFRecommendActivity.this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Registration comes before loadRecommend because EventBus delivers a non-sticky event
		// only to subscribers registered when it is posted.
		EventBus.getDefault().register(this);
		setContentViewWithTitle(R.layout.activity_qfrecommend,"千帆推荐");
		recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
		loadingView = findViewById(R.id.layout_foucs_loading);
		errorView = findViewById(R.id.layout_foucs_error);
		errorView.setOnClickListener(this);
        emptyView = findViewById(R.id.layout_foucs_no);
        emptyView.setOnClickListener(this);
        // Swaps the image shown inside the empty view.
        ImageView noResultImg = (ImageView) emptyView.findViewById(R.id.iv_layout_no_thing);
        noResultImg.setImageResource(R.drawable.ic_no_foucs);
		recommendAdapter = new QFRecommendAdapter(this);
		recommendList.setLayoutManager(new LinearLayoutManager(this));
		recommendList.setAdapter(recommendAdapter);

		loadRecommend();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	public void loadRecommend() {
		showLoading();
		// The first argument, 52, is the type the success handler checks for.
		QfRecommendManager.getInstance().requestBanners(52, 100);
	}

	@Subscribe
	public void getMineRecommendBannerSuccess(QfRecommendManager.BannerSuccessEvent event) {
		// Success events of any other type are ignored, and the loading view stays shown.
		if (event.type != 52) return;
		showList();
		// showList runs first, and showEmpty then hides the list when banners are null or empty;
		// in that case the adapter is not updated and keeps whatever it held before.
		if (event.banners == null || event.banners.isEmpty()) {
			showEmpty();
		} else {
			recommendAdapter.setBanners(event.banners);
		}
	}
	@Subscribe
	public void getMineRecommendBannerFailed(QfRecommendManager.BannerFailedEvent event) {
		// No type check is made here, so any failure event switches the screen to the error view.
		showError();
	}

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        recommendList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		recommendList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	private void showError() {
		loadingView.setVisibility(View.GONE);
		recommendList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		recommendList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v,this);
		int id = v.getId();
		// The error view and the empty view both lead to the same reload; clicks from any other
		// view do nothing.
		if (id != R.id.layout_foucs_error) {
			if (id == R.id.layout_foucs_no) {
				loadRecommend();
			}
		} else {
			loadRecommend();
		}

		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further banner events from reaching this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, QFRecommendActivity.this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(QFRecommendActivity.this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(QFRecommendActivity.this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(QFRecommendActivity.this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(QFRecommendActivity.this.getClass().getName());
		super.onStop();
	}
}
