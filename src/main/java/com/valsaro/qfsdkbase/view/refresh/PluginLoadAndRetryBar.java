package com.valsaro.qfsdkbase.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.valsaro.qfsdkbase.R;

/**
 * This View contains a loading image and a RetryText. When in loading
 * status,the loading image is displayed in the center of the bar. when in
 * failed status, the RetryText is displayed in the center of the bar.
 * Use setOnRetryClickListener() to set the click event of RetryText.
 */
public class PluginLoadAndRetryBar extends RelativeLayout
{
    private Context context;
    private NewRotateImageView progressImage;
    private TextView retryText;
    private View.OnClickListener retryListener;

    public PluginLoadAndRetryBar(Context context)
    {
        super(context);
        init(context);
    }

    public PluginLoadAndRetryBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PluginLoadAndRetryBar(Context context, AttributeSet attrs,
                           int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // Attached to this view (attachToRoot true), so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(this.context)
                .inflate(R.layout.qfsdk_base_vw_pull_list_new_header,
                        this, true);
        retryText = (TextView) findViewById(R.id.retry_textview);
        retryText.setText(getResources().getString(
                R.string.qfsdk_base_more));
        progressImage = (NewRotateImageView) findViewById(R.id.pull_to_refresh_progress);
        progressImage.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the text's space, so the bar keeps its height while
        // loading.
        retryText.setVisibility(INVISIBLE);

        // The listener field is read at click time, so setOnRetryClickListener may be called at
        // any point. With null, a tap only runs the trace calls.
        retryText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Enter and exit bracket every click, including when no listener is set.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Show the loading image, hide the retry TextView.
     */
    public void showLoading()
    {
        // Stopped before starting, so repeated calls always begin from a stopped animation.
        progressImage.stopAnimation();
        progressImage.setVisibility(View.VISIBLE);
        progressImage.startAnimation();
        retryText.setVisibility(INVISIBLE);
    }

    /**
     * Hide the loading image and show the retry textview.
     */
    public void showRetry()
    {
        progressImage.stopAnimation();
        progressImage.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        retryText.setText(getResources().getString(
                R.string.qfsdk_base_more));
    }

    /**
     * Reuses the retry text for the end message, so a tap on it still reaches the retry listener.
     * showRetry restores the retry wording.
     */
    public void showEnd()
    {
        progressImage.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        retryText.setText(getResources().getString(
                R.string.qfsdk_base_plugin_homepage_end));
    }

    /**
     * Set the click listener of the retry TextView.
     *
     * @param listener the click event of the retryTextView
     *
     */
    public void setOnRetryClickListener(View.OnClickListener listener)
    {
        // May be null; taps then do nothing.
        retryListener = listener;
    }

    /**
     * get The NewRotateImageView that is in use.
     *
     */
    public NewRotateImageView getRotateImageView()
    {
        return progressImage;
    }
}
