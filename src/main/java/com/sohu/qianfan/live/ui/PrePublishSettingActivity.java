package com.sohu.qianfan.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.utils.ToastUtils;

import app.dialog.MessageDialog;
import app.login2.LoginManager;

/**
 * The setup screen before a broadcast: the room's name and place, the anchor's state and the
 * camera. Its callbacks (AnchorStatusCallback, PublishInfoCallback, GeocodeTask, ...) read and
 * set the fields below.
 */
public class PrePublishSettingActivity extends BaseActivity {

    final Context context = this;

    Dialog loadingDialog;
    MessageDialog checkDialog;
    MessageDialog rejectDialog;
    MessageDialog locationDialog;

    LocationManager locationManager;
    TextView locationText;
    String locality = "";
    String adminArea = "";
    String subLocality = "";
    String showAddress = "";

    String roomId;
    String roomName;
    String anchorName;
    String todayBean;
    String extraInfo;
    boolean hasFrontCamera;
    boolean showSign;
    boolean roomCreated;
    boolean requestSent;

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoginManager.createLoadingDialog(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The place line is the screen's content; GeocodeTask and the location listener fill it.
        locationText = new TextView(this);
        setContentView(locationText);
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
            }
        }
    }

    /** The anchor's application is still being checked. */
    void showShowCheckDialog() {
        if (checkDialog == null) {
            checkDialog = new MessageDialog(context, R.string.show_to_check, R.string.sure);
            checkDialog.setSingleListener(new DismissListener(this, checkDialog));
        }
        checkDialog.show();
    }

    /** The application was turned down: shows the reason, the right button applies again. */
    void showRejectDialog(String reason) {
        String info = "资料审核不通过\n原因:" + reason;
        if (rejectDialog == null) {
            rejectDialog = new MessageDialog(context, info, R.string.back, R.string.immediate_update);
            rejectDialog.setListener(new AnchorApplyDialogListener(this, rejectDialog));
        } else {
            rejectDialog.setHintText(info);
        }
        rejectDialog.show();
    }

    /** Location is off: asks to open the location settings. */
    void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new MessageDialog(context, R.string.open_location, R.string.cancel, R.string.goto_setting);
            locationDialog.setListener(new LocationSettingsCallback(this));
        }
        locationDialog.show();
    }

    /** Turns a fix into the place shown on the screen. */
    void onLocationFound(Location location) {
        if (location != null) {
            new GeocodeTask(this).execute(location.getLatitude(), location.getLongitude());
        }
    }

    void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    void showNetworkError() {
        ToastUtils.showResShort(context, R.string.live_network_error);
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
