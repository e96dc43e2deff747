/*
 * Overlays a loading, empty or error state on other content by inflating a mask layout into this
 * RelativeLayout. It switches between a progress area holding a NewRotateImageView and a text area
 * with icon, title, subtitle and retry text. Each show or set method makes the view visible, picks
 * one area, fills or hides its texts and records the state in status. onClick reads that state, so
 * the retry text only acts in the error state, while taps on the text area go to emptyListener.
 */
package com.valsaro.qfsdkbase.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.BitmapUtils;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;

/***
 * 为插件定制的错误View.
 */
@NBSInstrumented
public class PluginErrorMaskView extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for status; onClick acts only on STATUS_ERROR.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_EMPTY = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_ERROR = 3;

    private Context context;
    private LinearLayout progressLayout;
    private LinearLayout textLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView retryTitleView;
    private NewRotateImageView progressView;

    private int status;
    /**
     * An iconResId of 0 selects the default no-network icon for empty states; a textResId of 0
     * keeps the text the caller passes in.
     */
    private int iconResId = 0;
    private int textResId = 0;

    private OnClickListener retryListener;
    private OnClickListener emptyListener;

    /** 对外使用，增加点击监听，避免和retry冲突 */
    private OnClickListener innerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (emptyListener != null) {
                emptyListener.onClick(v);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * When true, init pushes the progress area down 48dp; the one-argument constructor never reads
     * attributes, so it stays false there.
     */
    private boolean paddingTopEnabled;

    public PluginErrorMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes must run before init because init reads paddingTopEnabled.
        readAttributes(context, attrs);
        init(context);
    }

    public PluginErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    public PluginErrorMaskView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this as root, so the layout's children become children of this view and
        // the findViewById calls below find them.
        inflater.inflate(R.layout.qfsdk_base_vw_mask_layout, this);

        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.subTitle);
        retryTitleView = (TextView) findViewById(R.id.retryTitle);

        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        progressView = (NewRotateImageView) findViewById(R.id.progress);

        if (paddingTopEnabled && progressLayout != null) {
            progressLayout.setPadding(0, DisplayUtils.dipToPx(context, 48), 0, 0);
        }

        // Starts hidden with status STATUS_NONE until a show or set method is called.
        hide();
        // The retry text routes to onClick, which checks status; the whole text area routes to
        // emptyListener.
        retryTitleView.setOnClickListener(this);
        textLayout.setOnClickListener(innerClickListener);
    }

    /**
     * Shows the error state with the fixed no-network icon, ignoring iconResId; an empty title or
     * subtitle hides that line, and the retry text is shown.
     */
    public void showError(String title, String subTitle) {
        ensureVisible();
        progressLayout.setVisibility(View.GONE);
        progressView.stopAnimation();
        textLayout.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(BitmapUtils.readBitmap(context, R.drawable.qfsdk_base_icon_no_network_tip));

        if (StringUtils2.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (StringUtils2.isNotEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        retryTitleView.setVisibility(View.VISIBLE);

        status = STATUS_ERROR;
    }

    public void showNetworkError() {
        showError(context.getString(R.string.qfsdk_base_netConnectError), context.getString(R.string.qfsdk_base_net_connect_error_trylocal));
    }

    public void setErrorStatus(int errorRes) {
        setErrorStatus(context.getString(errorRes));
    }

    /** 错误提示文案 */
    public void setErrorStatus(String errorString) {
        // A null subtitle means the subtitle line is hidden.
        showError(errorString, null);
    }

    public void setLoadingStatus(int progressRes) {
        setLoadingStatus(context.getString(progressRes));
    }

    /**
     * Shows only the progress area and restarts the spinner loop from its upright first phase.
     */
    public void setLoadingStatus(String progressString) {
        ensureVisible();
        progressLayout.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        textLayout.setVisibility(View.GONE);

        status = STATUS_LOADING;
    }

    public void showLoading() {
        setLoadingStatus(context.getString(R.string.qfsdk_base_loading));
    }

    public void setEmptyStatus(int string) {
        setEmptyStatus(context.getString(string));
    }

    /** 空View提示文案 */
    public void setEmptyStatus(String string) {
        // Shows the empty state without retry text, so taps reach only emptyListener through the
        // text area. An empty string hides the title even when textResId is set; otherwise
        // resolveText may replace the text.
        ensureVisible();
        progressView.stopAnimation();
        progressLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);

        subTitleView.setVisibility(View.GONE);
        iconView.setImageBitmap(getIconBitmap(context));

        if (StringUtils2.isNotEmpty(string)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(resolveText(string));
        } else {
            titleView.setVisibility(View.GONE);
        }

        retryTitleView.setVisibility(View.GONE);

        status = STATUS_EMPTY;
    }

    /**
     * An iconResId of 0 falls back to the same icon showError uses.
     */
    private Bitmap getIconBitmap(Context context) {
        if (iconResId == 0) {
            return BitmapUtils.readBitmap(context, R.drawable.qfsdk_base_icon_no_network_tip);
        } else {
            return BitmapUtils.readBitmap(context, iconResId);
        }
    }

    /**
     * A non-zero textResId replaces every string passed to setEmptyStatus; 0 keeps the caller's
     * text.
     */
    private String resolveText(String string) {
        if (textResId != 0) {
            return getResources().getString(textResId);
        } else {
            return string;
        }
    }

    /**
     * Like setEmptyStatus but takes resource ids for both title and subtitle; an id of 0 leaves
     * its string empty, which hides that line. textResId is not consulted here. Example: (a title
     * id, 0) shows only the title.
     */
    public void showEmptyStatus(int title, int subTitle) {
        ensureVisible();

        String titleStr = "";
        if (title != 0) {
            titleStr = context.getString(title);
        }

        String subTitleStr = "";
        if (subTitle != 0) {
            subTitleStr = context.getString(subTitle);
        }

        progressView.stopAnimation();
        progressLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);

        // Hidden first and shown again below only when a subtitle was given.
        subTitleView.setVisibility(View.GONE);
        iconView.setImageBitmap(getIconBitmap(context));

        if (StringUtils2.isNotEmpty(titleStr)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleStr);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (StringUtils2.isNotEmpty(subTitleStr)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitleStr);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        retryTitleView.setVisibility(View.GONE);

        status = STATUS_EMPTY;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Both -1 and 0 reset to the default icon, and any other value is stored: after
     * setIconResId(-1), getIconResId returns 0.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = 0;
        if (iconResId != -1)
            this.iconResId = iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public void showEmpty() {
        // Goes through setEmptyStatus, so a non-zero textResId still replaces the default empty
        // text.
        setEmptyStatus(R.string.qfsdk_base_empty_content);
    }

    public void reset() {
        hide();
    }

    /**
     * Calls setVisibility only when the visibility actually changes.
     */
    private void ensureVisible() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner is stopped here only when the view was not already GONE; status is reset to
     * STATUS_NONE either way.
     */
    private void hide() {
        if (this.getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
            if (progressView != null) {
                progressView.stopAnimation();
            }
        }

        status = STATUS_NONE;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        this.emptyListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Acts only in the error state with a retry listener set: the mask first switches to
        // loading, then calls the listener if the click came from the retry text. In any other
        // state the click does nothing.
        if (v != null && (status == STATUS_ERROR) && retryListener != null) {
            showLoading();

            if (R.id.retryTitle == v.getId()) {
                retryListener.onClick(v);
            }
            // Both branches close the trace opened by onClickEventEnter, so each enter has a
            // matching exit.
            NBSEventTraceEngine.onClickEventExit();
        } else {
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any caller that hides the view with GONE also stops the spinner, so its animators do not
        // loop while hidden; INVISIBLE leaves them running.
        super.setVisibility(visibility);
        if (visibility == View.GONE && progressView != null) {
            progressView.stopAnimation();
        }
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        // padding_top defaults to false when the attribute is absent.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.Qfsdk_Base_ErrorMaskViewAttrs);
        paddingTopEnabled = a.getBoolean(R.styleable.Qfsdk_Base_ErrorMaskViewAttrs_qfsdk_base_padding_top, false);
        a.recycle();
    }
}
