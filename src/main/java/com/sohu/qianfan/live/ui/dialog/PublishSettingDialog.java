/*
 * Settings panel for the broadcaster's camera, with beauty filter, flashlight and front/back
 * camera buttons. When content is ready, the beauty and flash states are read from LivePrefs and
 * shown as the buttons' selected states. Each click records a statistic, flips the state, applies
 * it through StreamManager, refreshes the button and writes the state back to LivePrefs. The
 * facing button only switches the camera and toggles the stored flag. Gravity and orientation
 * follow LiveDataManager.isPlaying(): right side and vertical while playing, bottom and horizontal
 * otherwise.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.StreamManager;
import app.live.LivePrefs;
import app.live.controller.BlurBackground;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

public class PublishSettingDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Local copies of the stored choices. They drive the buttons' selected state and are written
     * back on every toggle.
     */
    private boolean beautyOn;
    private boolean flashOn;
    private TextView btnFlash;
    private TextView btnFacing;
    private TextView btnBeauty;

    public PublishSettingDialog(Context context) {
        super(context);
        BlurBackground.getInstance().applyBlur(decorView, 105, false);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_publish_setting;
    }

    @Override
    public int getDefaultGravity() {
        return LiveDataManager.getInstance().isPlaying() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View decorView) {
        LinearLayout layout = (LinearLayout) decorView.findViewById(R.id.ll_publish_setting);
        layout.setOrientation(LiveDataManager.getInstance().isPlaying() ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        // The stored beauty choice is an int in which 1 means on; any other value reads as off.
        beautyOn = LivePrefs.getBeautyChoose() == 1;
        flashOn = LivePrefs.isFlashlightChoose();
        btnFlash = (TextView) decorView.findViewById(R.id.tv_setting_flash);
        btnBeauty = (TextView) decorView.findViewById(R.id.tv_setting_beauty);
        btnFacing = (TextView) decorView.findViewById(R.id.tv_setting_facing);

        btnFacing.setEnabled(isFacingEnabled());

        updateBeautyState();
        updateFlashState();
        btnFacing.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnBeauty.setOnClickListener(this);

    }

    private LiveDataManager getCamera() {
        return LiveDataManager.getInstance();
    }

    /**
     * True when roomInfo is null or its visible flag is set. The facing button is disabled only
     * when room info exists and visible is false.
     */
    public boolean isFacingEnabled() {
        return getCamera().roomInfo == null || getCamera().roomInfo.visible;
    }

    private void updateBeautyState() {
        btnBeauty.setSelected(beautyOn);
    }

    private void updateFlashState() {
        btnFlash.setSelected(flashOn);
        // The label names the action a tap would take: with the flash on it shows the "off"
        // string, with the flash off the "on" string.
        btnFlash.setText(context.getString(flashOn ? R.string.publish_setting_flash_off
                : R.string.publish_setting_flash_on));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_beauty:
                LiveShowStatistics.getInstance().statBeauty();
                beautyOn = !beautyOn;
                StreamManager.getInstance().setBeautyEnabled(beautyOn);
                updateBeautyState();
                LivePrefs.setBeautyChoose(beautyOn ? 1 : 0);
                break;

            case R.id.tv_setting_flash:
                LiveShowStatistics.getInstance().statFLight();
                // toggleTorch flips the torch without being told the target state, so flashOn is
                // flipped alongside it and saved to keep the two in step.
                StreamManager.getInstance().toggleTorch();
                flashOn = !flashOn;
                updateFlashState();
                LivePrefs.setFlashlightChoose(flashOn);
                break;

            case R.id.tv_setting_facing:
                LiveShowStatistics.getInstance().statChangeLen();
                // No local state is kept for facing; the stored front-camera flag is toggled to
                // match the switched camera.
                StreamManager.getInstance().switchCamera();
                LivePrefs.toggleFrontCamera();
                break;
        }
    }
}
