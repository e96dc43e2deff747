/*
 * Hosts a user's space screen. A static start method puts a user id and an optional room id into
 * the intent. onCreate inflates the layout, reads those extras, wires the bar and head fragments,
 * and registers a "focus_change" broadcast receiver. Messages arriving through onEvent switch the
 * loading and error overlays. onDestroy undoes the callback and receiver registrations made during
 * creation.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.space.view.SpaceMainLayout;

public class SpaceActivity extends BaseFragmentActivity implements BaseFragmentActivity.ResultCallback {
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_FIRST = 1;

    SpaceMainLayout mainLayout;
    SpaceHeadFragment headFragment;
    SpaceBarFragment barFragment;
    ViewGroup loadingLayout;
    ViewGroup errorLayout;

    private String uid;
    private String roomId;

    private BroadcastReceiver receiver;

    public final static void start(Context context, String uid, String roomId) {
        Intent intent = new Intent(context, SpaceActivity.class);
        // Starting an activity from a non-Activity context, such as an application or service
        // context, needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // initFragments reads these keys back, and SpaceBarFragment asks getExtra for the same
        // "mUid" key.
        intent.putExtra("mUid", uid);
        intent.putExtra("mRoomId", roomId);
        context.startActivity(intent);
    }

    public static void startByUid(Context context, String uid) {
        // The room id extra is then null, and getStringExtra returns that null in initFragments.
        start(context, uid, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);
        // Order matters: initFragments and setListeners use the views that findViews looks up.
        findViews();
        initFragments();
        setListeners();

        // Paired with removeResultCallback in onDestroy, so onEvent stops receiving messages once
        // the activity is destroyed.
        addResultCallback(this);
    }

    private void findViews() {
        mainLayout = (SpaceMainLayout) findViewById(R.id.space_main_layout);
        loadingLayout = (ViewGroup) findViewById(R.id.layout_info_loading);
        errorLayout = (ViewGroup) findViewById(R.id.layout_info_error);
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        uid = getIntent().getStringExtra("mUid");
        roomId = getIntent().getStringExtra("mRoomId");
        // The space's posts tab asks for the owner's posts by the id kept under key 2.
        setValue(2, uid);

        loadingLayout.setBackgroundColor(0xffffffff);
        errorLayout.setBackgroundColor(0xffffffff);
        barFragment = (SpaceBarFragment) fm.findFragmentById(R.id.fragment_space_SpaceBarFragment);
        headFragment = (SpaceHeadFragment) fm.findFragmentById(R.id.fragment_space_SpaceHeadFragment);

        // getHeaderHeight gives 0 when the bar's view is not yet created, and getMeasuredHeight is
        // 0 until the bar has been measured.
        mainLayout.setExtraHeight(barFragment.getHeaderHeight());
        receiver = new SpaceFocusReceiver(this);
        context.registerReceiver(receiver, new IntentFilter("focus_change"));
    }

    private void setListeners() {
        errorLayout.setOnClickListener(new SpaceSwitchClickListener(this));
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpaceLayoutListener(this));
        mainLayout.addListener(new SpaceMainLayoutListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeResultCallback(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on initFragments having run in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(Event msg) {
        switch (msg.what) {
            case 4:
                // Message 4 only hides the loading overlay. Message 5 also shows the error
                // overlay, whose click listener was set in setListeners.
                loadingLayout.setVisibility(View.GONE);
                break;
            case 5:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
