/*
 * Shows a schedule list from ApiClient.getForecasts in a RecyclerView, with separate loading and
 * error views. An optional "id" extra names one item, and after each successful load that item is
 * moved to the head of the list before the adapter gets it. The load made at creation shows the
 * loading view, and every later resume reloads silently without touching either view. Tapping the
 * error view retries and shows the loading view again.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.ForecastAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.ForecastBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.ApiClient;

import java.util.List;

@Deprecated
@NBSInstrumented
public class ForecastActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView forecastList;
	private View loadingView;
	private View errorView;

	private ForecastAdapter forecastAdapter;

	List<ForecastBean> forecasts;
	/**
	 * Null when the extra is absent; TextUtils.equals treats two nulls as equal, so
	 * moveTargetToTop then matches the first item whose id is also null.
	 */
	private String targetId;

	/**
	 * onResume runs right after onCreate, which has already loaded, so the first resume is skipped
	 * to avoid a second request.
	 */
	private boolean firstResume = true;

	public NBSTraceUnit _nbs_trace;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ForecastActivity.this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.activity_forecast,"节目预告");
		targetId = getIntent().getStringExtra("id");
		initViews();
		loadForecasts(false);
		NBSAppInstrumentation.activityCreateEndIns();
	}

    private void initViews() {
        forecastList = (RecyclerView) findViewById(R.id.list_forecast);
        loadingView = findViewById(R.id.layout_forecast_loading);
        errorView = findViewById(R.id.ll_forecast_error);
        // The error view is the only view that uses this activity as its click listener.
        errorView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        forecastList.setLayoutManager(layoutManager);
        forecastAdapter = new ForecastAdapter(this);
        forecastList.setAdapter(forecastAdapter);
    }

	@Override
    protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ForecastActivity.this.getClass().getName());
		super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // A silent reload leaves both views as they are; on success the list is still rebound
            // and the views are hidden.
            loadForecasts(true);
        }
		NBSAppInstrumentation.activityResumeEndIns();
	}

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    void showErrorView(boolean silent) {
        // A silent failure changes nothing, so a failed background refresh keeps the list already
        // on screen.
        if (silent) return;
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading(boolean silent) {
        if (silent) return;
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

	/**
	 * Hides both views and then passes the current forecasts to the adapter.
	 */
	void refreshList() {
		showContent();
		forecastAdapter.setForecasts(forecasts);
	}

	/**
	 * Finds the first item whose id equals targetId with a linear search and moves it to index 0
	 * by removing it and adding it back at the front. For [A, B, C] with target C the result is
	 * [C, A, B]; with no match the order is unchanged. The list has to support remove and add.
	 */
	void moveTargetToTop() {
		if (forecasts == null || forecasts.size() == 0) return;

		ForecastBean targetForecast = null;
		for (int i = 0; i < forecasts.size(); i++) {
			ForecastBean forecast = forecasts.get(i);
			if (TextUtils.equals(forecast.id, targetId)) {
				targetForecast = forecast;
				break;
			}
		}

		if (targetForecast != null) {
			forecasts.remove(targetForecast);
			forecasts.add(0, targetForecast);
		}
	}

	/**
	 * silent controls only whether the loading and error views change, not whether the request is
	 * sent.
	 */
	private void loadForecasts(final boolean silent) {
		showLoading(silent);
		ApiClient.getForecasts(new ResponseCallback<List<ForecastBean>>() {
			@Override
			public void onSuccess(@NonNull List<ForecastBean> result) throws Exception {
				bindForecasts(result);
			}

			public void bindForecasts(@NonNull List<ForecastBean> forecasts) throws Exception {
				// The field is set first because moveTargetToTop reads the field, not the
				// parameter.
				ForecastActivity.this.forecasts = forecasts;
				moveTargetToTop();
				refreshList();
			}

			@Override
			public void onErrorOrFail() {
				// Runs for both server errors and transport failures and passes on the silent flag
				// captured from this call.
				super.onErrorOrFail();
				showErrorView(silent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, ForecastActivity.this);
		int id = v.getId();
		if (id == R.id.ll_forecast_error) {
			loadForecasts(false);
		}

		NBSActionInstrumentation.onClickEventExit();
	}

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, ForecastActivity.class);
		// An empty id adds no extra, so targetId will be null in the started activity.
		if (!TextUtils.isEmpty(id)) {
			intent.putExtra("id", id);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ForecastActivity.this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ForecastActivity.this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ForecastActivity.this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ForecastActivity.this.getClass().getName());
		super.onStop();
	}
}
