/*
 * Shows a live preview of a camera link and lets the user confirm or cancel it. bindData reads the
 * room id from a LinkVideoData, creates an IPCLinkPreview inside the preview container and starts
 * it. Each of the two buttons destroys the preview, empties the container and re-enables
 * LinkStateHolder. Confirm then confirms the link for the stored room id and posts a refresh
 * event; cancel cancels the link. Detaching this view from the window also destroys the preview.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.manager.FluxManagerEvents;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.ui.BaseLinkTopLayout;

import org.greenrobot.eventbus.EventBus;

import id.LinkStateHolder;

@NBSInstrumented
public class LinkIPCPreviewLayout extends BaseLinkTopLayout implements View.OnClickListener {
    private IPCLinkPreview linkPreview;
    /**
     * Stored by bindData for the confirm button to use; it stays null until bindData receives a
     * LinkVideoData.
     */
    private String roomId;
    private Context context;
    /**
     * Looked up lazily by getPreviewContainer and cached after the first call.
     */
    private ViewGroup previewContainer;
    private Button confirmButton;

    public LinkIPCPreviewLayout(Context context) {
        this(context, null);
    }

    public LinkIPCPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkIPCPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_ipc_preview, this);
        confirmButton = (Button) findViewById(R.id.btn_link_apply_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_link_cancel).setOnClickListener(this);
    }

    private ViewGroup getPreviewContainer() {
        if (previewContainer == null) {
            previewContainer = (ViewGroup) findViewById(R.id.preview_container);
        }
        return previewContainer;
    }

    @Override
    public void bindData(@Nullable Object data) {
        // Any other data type, including null, is ignored, and no preview is created.
        if (data instanceof LinkVideoData) {
            LinkVideoData linkVideoData = (LinkVideoData) data;
            roomId = linkVideoData.mJoinRoomId;
            linkPreview = new IPCLinkPreview(getContext());
            linkPreview.setId(R.id.id_link_publish_layout);
            getPreviewContainer().addView(linkPreview);
            linkPreview.setLinkLog(true);
            linkPreview.startLink(linkVideoData);
            linkPreview.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        linkPreview.destroy();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_link_apply_confirm:
                // The preview is torn down and removed before the link is confirmed. Confirm also
                // posts a refresh event, which cancel does not.
                linkPreview.destroy();
                getPreviewContainer().removeAllViews();
                LinkVideoCenter.getInstance().confirmLink(roomId);
                LinkStateHolder.getInstance().setEnabled(true);
                EventBus.getDefault().post(new FluxManagerEvents.RefreshEvent());
                break;
            case R.id.btn_link_cancel:
                linkPreview.destroy();
                getPreviewContainer().removeAllViews();
                // On cancel, LinkStateHolder is re-enabled before cancelLink runs. On confirm it
                // is re-enabled after confirmLink.
                LinkStateHolder.getInstance().setEnabled(true);
                LinkVideoCenter.getInstance().cancelLink();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
