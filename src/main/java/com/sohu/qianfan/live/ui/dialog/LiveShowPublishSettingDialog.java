package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.ui.dialog.BeautyListDialog;

import app.camera.LiveConfig;

import app.camera2.CameraController;

import app.live.control.LiveStatisticManager;

import app.live2.OrientationManager;

import app.util.ToastUtils;

import app.util2.DebounceGuard;

import linkvideo.LinkVideoManager;

/**
 * Settings sheet for a live broadcast. It holds beauty, flash and camera-facing toggles. With the
 * front camera on, flashButton serves as the mirror toggle instead of the flash toggle.
 */
public class LiveShowPublishSettingDialog extends BaseGravityDialog implements
        View.OnClickListener {

    public TextView beautyButton;
    public TextView flashButton;
    public TextView facingButton;

    public CameraController streamer;
    public boolean flashOn;
    public boolean frontCamera;
    public boolean beautyEnabled;
    public Drawable flashIcon;
    public Drawable mirrorIcon;
    public BeautyListDialog beautyDialog;

    public LiveShowPublishSettingDialog(@NonNull Context context) {
        super(context);
    }

    /** Front camera shows the mirror toggle, back camera the flash toggle. */
    public final void updateFlashButton() {
        // Each icon is loaded and sized once, then reused. Bounds must be set because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        if (frontCamera) {
            if (mirrorIcon == null) {
                mirrorIcon = context.getResources().getDrawable(R.drawable.selector_live_mirror_setting);
                mirrorIcon.setBounds(0, 0, mirrorIcon.getMinimumWidth(), mirrorIcon.getMinimumHeight());
            }
            flashButton.setCompoundDrawables(null, mirrorIcon, null, null);
            updateMirrorButton();
        } else {
            if (flashIcon == null) {
                flashIcon = context.getResources().getDrawable(R.drawable.selector_live_flash_light_setting);
                flashIcon.setBounds(0, 0, flashIcon.getMinimumWidth(), flashIcon.getMinimumHeight());
            }
            flashButton.setCompoundDrawables(null, flashIcon, null, null);
            updateFlashText();
        }
    }

    public final void updateFlashText() {
        flashButton.setSelected(!flashOn);
        flashButton.setText(flashOn ? R.string.publish_setting_flash_on : R.string.publish_setting_flash_off);
    }

    public final void updateMirrorButton() {
        // Mirror state is read back from the streamer on every call rather than cached, so the
        // button always follows streamer.isMuted().
        boolean mirrorOn = streamer.isMuted();
        flashButton.setSelected(mirrorOn);
        flashButton.setText(mirrorOn ? R.string.publish_setting_mirror_off : R.string.publish_setting_mirror_on);

        // The mirror setting goes to LinkVideoManager only while the link layout is active, and it
        // gets the inverse of mirrorOn.
        if (LinkVideoManager.getInstance().isLinkLayoutActive()) {
            LinkVideoManager.getInstance().setMirror(!mirrorOn);
        }
    }

    public boolean isFacingSwitchEnabled() {
        return LiveConfig.hasFrontCamera();
    }

    @Override
    public void onContentReady(View content) {
        frontCamera = LiveConfig.isFrontCameraOn();
        beautyEnabled = LiveConfig.getBeautyChoose() == 1;
        streamer = QFInstanceStreamer.getInstance().getOrCreateStreamer();
        // This must run after streamer is assigned and before updateFlashButton(), which reads
        // streamer state through updateMirrorButton().
        streamer.setTorch(LiveConfig.isMirrorOn());
        flashButton = (TextView) content.findViewById(R.id.tv_setting_flash);
        beautyButton = (TextView) content.findViewById(R.id.tv_setting_beauty);
        facingButton = (TextView) content.findViewById(R.id.tv_setting_facing);
        // The facing switch is disabled when there is no front camera.
        facingButton.setEnabled(isFacingSwitchEnabled());
        initBeautyState();
        updateFlashText();
        facingButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        // This runs last because it needs streamer and flashButton. With the front camera, it
        // replaces the flash text set just above with the mirror text.
        updateFlashButton();
    }

    public final void initBeautyState() {
        if (QFInstanceStreamer.getInstance().isConfigValid()) {
            updateBeautyButton();
        } else {
            // Without a valid config, the button is shown selected, and tapping it opens
            // BeautyListDialog instead of toggling.
            beautyButton.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_flash:
                // The tap is checked against a 500 ms window for both this button and the facing
                // button. Either hit drops it, so a flash/mirror change and a camera switch do not
                // overlap.
                if (DebounceGuard.isDebounced(v, 500L)) {
                    return;
                }
                if (DebounceGuard.isDebounced(facingButton, 500L)) {
                    return;
                }

                if (LinkVideoManager.getInstance().isLayoutPublishing()) {
                    LiveStatisticManager.getInstance().reportMirror();
                    // The new value is the inverse of the current isMuted(). The stored config is
                    // then read back from the streamer after setTorch, not taken from mirrorOn.
                    boolean mirrorOn = !streamer.isMuted();
                    if (mirrorOn) {
                        ToastUtils.showToastDefault("观众和你看到是一样的");
                    } else {
                        ToastUtils.showToastDefault("观众和你看到是相反的");
                    }
                    streamer.setTorch(mirrorOn);
                    updateMirrorButton();
                    LiveConfig.setMirrorOn(streamer.isMuted());
                } else {
                    LiveStatisticManager.getInstance().reportFLight();

                    // flashOn flips only when setMuted reports success. On failure the state stays
                    // unchanged and a toast is shown.
                    if (QFInstanceStreamer.getInstance().setMuted(!flashOn)) {
                        flashOn = !flashOn;
                        updateFlashText();
                        LiveConfig.setFlashlightOn(flashOn);
                    } else {
                        ToastUtils.showToastDefault("当前摄像头不支持闪光灯");
                    }
                }
                break;
            case R.id.tv_setting_beauty:
                LiveStatisticManager.getInstance().reportBeauty();
                if (QFInstanceStreamer.getInstance().isConfigValid()) {
                    beautyEnabled = !beautyEnabled;
                    LinkVideoManager.getInstance().setVideoEnabled(beautyEnabled);
                    updateBeautyButton();
                    // The value is stored as 1/0, matching the getBeautyChoose() == 1 check in
                    // onContentReady.
                    LiveConfig.setBeautyChoose(beautyEnabled ? 1 : 0);
                } else {
                    if (BeautyListDialog.isAvailable(getContext())) {
                        if (beautyDialog == null) {
                            // Created once and reused on later taps.
                            beautyDialog = new BeautyListDialog(context);
                        }
                        beautyDialog.show();
                    }
                    // This dialog closes even when BeautyListDialog is unavailable and nothing
                    // opens.
                    dismiss();
                }
                break;
            case R.id.tv_setting_facing:
                if (DebounceGuard.isDebounced(v, 500L)) {
                    return;
                }
                if (DebounceGuard.isDebounced(flashButton, 500L)) {
                    return;
                }

                // Switching cameras turns the flash off first and persists that.
                if (flashOn) {
                    flashOn = false;
                    updateFlashText();
                    LiveConfig.setFlashlightOn(flashOn);
                }

                LiveStatisticManager.getInstance().reportChangeLen();
                // This is read before stopLayout() is called.
                frontCamera = !LinkVideoManager.getInstance().isLayoutPublishing();
                LinkVideoManager.getInstance().stopLayout();
                LiveConfig.setFrontCameraOn(frontCamera);
                // Swaps the flash/mirror icon and text for the new facing.
                updateFlashButton();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The streamer is reacquired on every show. facingButton is null-checked because it is
        // only assigned in onContentReady, and it is hidden while a link layout is active.
        streamer = QFInstanceStreamer.getInstance().getOrCreateStreamer();
        if (LinkVideoManager.getInstance().isLinkLayoutActive()) {
            if (facingButton != null) {
                facingButton.setVisibility(View.GONE);
            }
        } else {
            if (facingButton != null) {
                facingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateBeautyButton() {
        beautyButton.setSelected(beautyEnabled);
    }

    @Override
    public int getBackgroundRes() {
        // Landscape docks the sheet on the right with left corners rounded. Portrait docks it at
        // the bottom with top corners rounded.
        return OrientationManager.getInstance().isLandscape() ? R.drawable.shape_ffffff_10_left_half_corner : R.drawable.shape_ffffff_10_top_half_corner;
    }

    @Override
    public int getLayoutRes(Context context) {
        return OrientationManager.getInstance().isLandscape() ? R.layout.dialog_publish_setting_landscape : R.layout.dialog_publish_setting;
    }

    @Override
    public int getDefaultGravity() {
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }
}
