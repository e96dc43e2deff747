/*
 * Cover shown over a paid show, inviting the viewer to pay and watch. Once inflation finishes it
 * looks up its child views, starts three frame animations and listens for taps on the watch
 * button. setChargeAnchorInfo fills in the nickname, avatar, cost-formatted button text and a
 * blurred background taken from the cover image. A tap on the button posts a WatchClickEvent
 * through the Dispatcher on the default EventBus, leaving the pay flow to whoever listens for that
 * event.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import app.event.Dispatcher;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ChargeAnchorInfo;
import app.event.EventSource;
import app.live.control.BlurBackgroundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class LiveShowChargeCoverLayout extends LinearLayout implements View.OnClickListener {
    private TextView nicknameView;

    private CircleImageView avatarView;

    private Button watchButton;

    private Activity activity;

    public LiveShowChargeCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowChargeCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowChargeCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws if the view is inflated with a non-Activity context; the activity is
        // later used only to read resources.
        activity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are set only here, so setChargeAnchorInfo must not run before inflation
        // finishes or it will meet null views.
        initViews();
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.tv_live_show_pay_nickname);
        ImageView titleLeftView = (ImageView) findViewById(R.id.iv_tolloing_show_title_left);
        ((AnimationDrawable) titleLeftView.getDrawable()).start();
        ImageView titleRightView = (ImageView) findViewById(R.id.iv_tolloing_show_title_right);
        ((AnimationDrawable) titleRightView.getDrawable()).start();
        avatarView = (CircleImageView) findViewById(R.id.iv_live_show_pay_avater);
        ImageView avatarBgView = (ImageView) findViewById(R.id.iv_tolloing_show_avatar_bg);
        ((AnimationDrawable) avatarBgView.getDrawable()).start();
        watchButton = (Button) findViewById(R.id.btn_live_show_pay_watch);
        watchButton.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setChargeAnchorInfo(ChargeAnchorInfo anchorInfo) {
        // Appending "" turns a null nickname into the text "null" rather than throwing.
        nicknameView.setText(anchorInfo.getNickname() + "");

        ImageLoader.getInstance().error(R.drawable.ic_error_default_header).load(anchorInfo.getAvatar(), avatarView);
        // The cost is formatted into the live_need_charge string to make the button label.
        watchButton.setText(String.format(activity.getResources().getString(R.string.live_need_charge), anchorInfo.getCost()));
        // The cover image URL is handed to the blur manager, which may draw a blurred copy as this
        // layout's background.
        BlurBackgroundManager.getInstance().blurIfNeeded(anchorInfo.getCover(), this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the watch button has this listener, but the id check keeps other views from posting
        // the event.
        if (v.getId() == R.id.btn_live_show_pay_watch) {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new WatchClickEvent());
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Marker event with no fields; subscribers react to its type alone.
     */
    public static class WatchClickEvent implements EventSource.Event {

    }


}
