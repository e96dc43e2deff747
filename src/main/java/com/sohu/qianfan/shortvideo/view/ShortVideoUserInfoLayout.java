/*
 * A user header for the short-video screen showing avatar, nickname, id, follow button, close
 * button and a go-to-live link. onScrollOffset blends in a white background as the offset grows,
 * then switches to dark-on-light styling once it passes a threshold. setEventListener sends clicks
 * from all interactive children to one listener.
 */
package com.sohu.qianfan.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;

public class ShortVideoUserInfoLayout extends RelativeLayout {

    public SimpleDraweeView avatarView;
    public Button focusButton;
    public View userInfoContainer;
    public TextView nicknameView, fanIdView, gotoLiveRoomView;
    public ImageView closeButton;
    /**
     * Computed on first use from the measured height. It stays 0 until the view has been measured,
     * so the value is recalculated on each call until then.
     */
    public int fadeThreshold;

    /**
     * Makes the light styling apply once per crossing rather than on every scroll call.
     */
    public boolean inLightState;

    public ShortVideoUserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShortVideoUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortVideoUserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.layout_short_video_user_info, this);
        avatarView = findViewById(R.id.iv_show_user_avater);
        userInfoContainer = findViewById(R.id.rl_show_user_info);
        nicknameView = findViewById(R.id.tv_short_video_nickname);
        fanIdView = findViewById(R.id.tv_short_video_fanid);
        focusButton = findViewById(R.id.btn_show_user_focus);
        closeButton = findViewById(R.id.iv_short_video_close);
        gotoLiveRoomView = findViewById(R.id.tv_goto_live_room);
        // The link's first compound drawable must be an AnimationDrawable; it starts animating as
        // soon as the view is built.
        AnimationDrawable ad = (AnimationDrawable) gotoLiveRoomView.getCompoundDrawables()[0];
        ad.start();
    }

    public void onScrollOffset(int mOffset) {
        if (fadeThreshold == 0) {
            // A measured height of 100 gives a threshold of 180.
            fadeThreshold = (int) (1.8f * getMeasuredHeight() + 0.5f);
        }
        if (Math.abs(mOffset) < fadeThreshold) {
            //半透模式
            inLightState = false;
            closeButton.setImageResource(R.drawable.ic_live_close);
            userInfoContainer.setBackgroundResource(R.drawable.shape_soild_black_20_rect_corner_32);
            nicknameView.setTextColor(Color.WHITE);
            fanIdView.setTextColor(getResources().getColor(R.color.common_ffffff_alpha_60));
            // With threshold 180 and offset 90, alpha is 89.5/180.5*255, truncated to 126. An
            // offset of 0 gives about -0.7, which truncates to 0.
            int alpha = (int) ((Math.abs(mOffset) - 0.5f) / (fadeThreshold + 0.5f) * 255);
            setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        } else {
            if (!inLightState) {
                inLightState = true;
                closeButton.setImageResource(R.drawable.ic_common_close);
                userInfoContainer.setBackground(null);
                nicknameView.setTextColor(getResources().getColor(R.color.common_333333));
                fanIdView.setTextColor(getResources().getColor(R.color.common_cccccc));
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void setUserInfo(String avatar, String name, String id, boolean focus, boolean showEnterLive) {
        avatarView.setImageURI(avatar);
        nicknameView.setText(name);
        // The id is placed into the unid_is format string rather than shown raw.
        fanIdView.setText(getContext().getString(R.string.unid_is, id));
        setFocusChange(focus);
        gotoLiveRoomView.setVisibility(showEnterLive ? VISIBLE : GONE);
    }

    public void setFocusChange(boolean focus) {
        // Already following hides the follow button.
        focusButton.setVisibility(focus ? GONE : VISIBLE);
    }

    /**
     * The same listener handles five views, so it must tell them apart by view id.
     */
    public void setEventListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        focusButton.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);
        userInfoContainer.setOnClickListener(listener);
        gotoLiveRoomView.setOnClickListener(listener);
    }
}
