/*
 * A top-frame layout that previews one stream before a link is made. bindData unpacks a
 * LinkPreload into preLoadInfo, mode and nickname, starts the preview player and sets the confirm
 * label. Player callbacks show the loading indicator only while playback is stopped. In mode 1 the
 * confirm button calls the user link API with the stored nickname; in any other mode it asks the
 * manager to apply for a link to the preview room. Visibility changes stop the player or restart
 * it from preLoadInfo, and detaching clears preLoadInfo.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.linkvideo.player.LinkVideoPlayer;

import app.live.control.LinkPlayerLayoutManager;
import app.liveroom.PlayerCallback;
import app.util.ToastUtils;
import app.net.ResponseCallback;
import linkvideo.LinkVideoManager;
import linkvideo2.LinkPreload;
import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;
import session.LinkVideoSession;

import org.json.JSONObject;

public class LinkVideoPreviewLayout extends BaseLinkTopLayout implements View.OnClickListener {
    /**
     * Set by setPreviewData and cleared on detach; after that, becoming visible again does not
     * restart playback.
     */
    public PreLoadInfo preLoadInfo;
    public Context context;

    public LinkVideoPlayer player;
    public View loadingView;
    public Button confirmButton;
    public TextView nicknameView;

    public int mode;
    public String nickname;

    public LinkVideoPreviewLayout(Context context) {
        this(context, null);
    }

    public LinkVideoPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_preview_single, this);
        nicknameView = findViewById(R.id.tv_preview_nickname);
        player = findViewById(R.id.player_link_single_preview);
        loadingView = findViewById(R.id.pb_loading_preview);
        confirmButton = (Button) findViewById(R.id.btn_link_apply_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_link_cancel).setOnClickListener(this);

        // The loading indicator is hidden on start and on ready, and shown again on stop.
        LinkPlayerLayoutManager layoutManager = new LinkPlayerLayoutManager(context);
        layoutManager.onRoomInfo(new PlayerCallback() {
            @Override
            public void onStart() {
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onStop() {
                loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onReady() {
                loadingView.setVisibility(GONE);
            }
        });
        player.setPlayerLayoutManager(layoutManager);
    }

    /**
     * Mode 1 blanks the nickname text and labels the button "同意" (agree); any other mode shows the
     * nickname with "申请连麦" (apply to link). For example, mode 0 with nickname "Ann" shows "Ann"
     * and the apply label.
     */
    public final void setPreviewData(PreLoadInfo preLoadInfo, int mode, String nickname) {
        this.preLoadInfo = preLoadInfo;
        this.mode = mode;
        player.setPreLoadInfo(preLoadInfo);

        this.nickname = nickname;
        nicknameView.setText(this.mode == 1 ? "" : nickname);

        confirmButton.setText(this.mode == 1 ? "同意" : "申请连麦");
    }

    @Override
    public void bindData(@Nullable Object data) {
        if (data instanceof LinkPreload){
            LinkPreload linkPreload = (LinkPreload) data;
            // The preload index is used as the mode and its label as the nickname; null or any
            // other type of data is ignored.
            setPreviewData(linkPreload.preLoadInfo, linkPreload.index, linkPreload.label);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons reach setMuted(true) after the switch, while clicks on other ids return
        // before it; in mode 1 a successful applyLink later unmutes.
        switch (v.getId()) {
            case R.id.btn_link_cancel: {
                break;
            }

            case R.id.btn_link_apply_confirm: {
                if (mode == 1) {
                    applyLink();
                } else {
                    // preLoadInfo must be non-null here, so this branch depends on setPreviewData
                    // having run since the last detach.
                    LinkVideoManager.getInstance().applyLink(preLoadInfo.getRoomId(),v);
                }
                break;
            }

            default:
                return;
        }
        LinkVideoManager.getInstance().setMuted(true);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        preLoadInfo = null;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (player!=null){
                player.stopPlayer();
            }
        } else {
            if (preLoadInfo != null) {
                player.setPreLoadInfo(preLoadInfo);
            }
        }
    }


    /**
     * The request sends the stored nickname with the value 1. On success the response must be a
     * JSON object holding "tencentToken"; JSONObject.get throws when the key is missing, so the
     * token is not stored and audio stays muted. A failure shows the network error string, and a
     * server error shows the server's message.
     */
    public final void applyLink() {
        UserLinkApi.connectUser(nickname, 1, new ResponseCallback<String>() {

            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                LinkVideoSession.tencentToken = jsonObject.get("tencentToken").toString();
                LinkVideoManager.getInstance().setMuted(false);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastRes(R.string.net_error);

            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }

        });
    }
}
