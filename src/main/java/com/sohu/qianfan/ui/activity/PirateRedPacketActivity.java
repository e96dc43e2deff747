/*
 * Shows a user's pirate ship page, built from header, trends and page fragments, once the feature
 * is confirmed to be open. startWithSource needs a login when the page is for the current user and
 * puts that user's id in place of the one passed. onCreate reads the target user and source, marks
 * the page as the user's own when the ids match, then builds the layout and fragments and listens
 * on EventBus until onDestroy. If every feature flag is off, or the server reports a status of 0,
 * the page closes and shows a toast; when opened from chat, it posts event 258 instead of closing.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.headervp.HeaderViewPager;
import com.sohu.qianfan.bean.PirateStateBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.fragment.PirateRedPacketHeaderFragment;
import com.sohu.qianfan.ui.fragment.PirateRedPacketPageFragment;
import com.sohu.qianfan.ui.fragment.PirateRedPacketTrendsFragment;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.utils.LiveApi;

import event.EventMessage;
import pirate.PirateShipState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.util.UserPrefs;

/**
 * 海盗船
 */

public class PirateRedPacketActivity extends BaseActivity {

    private final static String KEY_USER_ID = "key_user_id";
    private final static String KEY_SOURCE = "key_source";

    /**
     * The source decides how an unopened ship is handled: SOURCE_CHAT posts an event, while any
     * other source finishes the page.
     */
    public final static int SOURCE_DEFAULT = 1;
    public final static int SOURCE_CHAT = 2;

    private String userId;

    private String myUserId;

    private MultiStateView stateView;

    private HeaderViewPager headerViewPager;

    /**
     * True only when the logged-in id is non-empty and equals the ship's user id.
     */
    private boolean isSelf = false;

    private int source = SOURCE_DEFAULT;

    public static void start(Context context, String userId, boolean isSelf) {
        startWithSource(context, userId, isSelf, SOURCE_DEFAULT);

    }

    public static void startWithSource(Context context, String userId, boolean isSelf, int source) {
        // A self view with no login opens the login dialog and starts nothing.
        if (isSelf) {
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
                return;
            }
            userId = UserPrefs.getUserId();
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, PirateRedPacketActivity.class));
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_SOURCE, source);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent keeps userId null and the default source.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra(KEY_USER_ID);
            source = getIntent().getIntExtra(KEY_SOURCE, SOURCE_DEFAULT);
        }
        myUserId = UserPrefs.getUserId();
        if (!TextUtils.isEmpty(myUserId) && myUserId.equals(userId)) {
            isSelf = true;
        }
        initView();
        addFragments();
        // Registered after the fragments are added and unregistered in onDestroy, so events arrive
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setContentView(R.layout.activity_pirate_red_packet);
        stateView = (MultiStateView) findViewById(R.id.state_view);
        headerViewPager = (HeaderViewPager) findViewById(R.id.scroll_contain);
    }

    private void addFragments() {
        // The state query is asynchronous, so the fragments are added anyway, and any finish comes
        // after the reply.
        checkPirateShip();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.header_contain, new PirateRedPacketHeaderFragment(), PirateRedPacketHeaderFragment.TAG);
        transaction.add(R.id.header_contain, new PirateRedPacketTrendsFragment(), PirateRedPacketTrendsFragment.TAG);
        transaction.add(R.id.scroll_contain, new PirateRedPacketPageFragment(), PirateRedPacketPageFragment.TAG);
        transaction.commit();
    }

    private void checkPirateShip() {
        // Any one of the three flags is enough to ask the server for the ship state.
        if (AppConfig2.pirateShipOpen ||
                AppConfig2.pirateRedPacketOpen ||
                AppConfig2.pirateSeatOpen) {
            LiveApi.getPirateShipState(userId, new ResponseCallback() {

                @Override
                public void onSuccess(Object response) throws Exception {
                    handleState((PirateStateBean) response);
                }

                public void handleState(PirateStateBean ps) throws Exception {
                    // A null reply is ignored, and a status of 0 is handled the same as all flags
                    // being off.
                    if (ps != null) {
                        if (ps.getPirateShipStatus() == 0) {
                            if (source == SOURCE_CHAT) {
                                EventBus.getDefault().post(new EventMessage(258));
                            } else {
                                finish();
                            }
                            ToastUtil.show(R.string.this_user_do_not_open_the_pirate_ship);
                        }
                    }
                }
            });

        } else {
            if (source == SOURCE_CHAT) {
                EventBus.getDefault().post(new EventMessage(258));
            } else {
                finish();
            }
            ToastUtil.show(R.string.this_user_do_not_open_the_pirate_ship);
        }
    }

    public boolean isSelfUser() {
        return isSelf;
    }

    public String getShipUserId() {
        return userId;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public HeaderViewPager getHeaderViewPager() {
        return headerViewPager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        switch (messageEvent.getWhat()) {
            case 3:
                if (PirateShipState.isActive()) {
                    finish();
                }
                break;
        }
    }

}
