/*
 * Lets the user pick an image, crop it and upload it as a cover. showPopup offers two buttons;
 * each sets multiPick and calls pickImage, which either opens the picker library directly or,
 * depending on the process type, binds a cross-process service and asks it through a Messenger.
 * Both routes end in pickCallback, which starts CropPicActivity on the first returned file.
 * uploadImage, a separate entry taking an image Uri, sends the JPEG bytes to one upload API, then
 * passes the resulting URL and size to a second request whose reply text is shown as a toast, with
 * one loading dialog spanning both requests.
 */
package app.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.UploadImgBean;
import com.sohu.qianfan.im2.view.ForGalleryPickCrossProcessService;
import com.sohu.qianfan.uploadcover.CropPicActivity;
import com.sohu.qianfan.view.SelectPicPopupWindow;

import app.util.BitmapHelper;
import app.util.PhotoPicker;
import app.util.ToastUtils;

import com.sohu.qianfan.utils.LiveApi;

import app.login2.LoginManager;

import app.util2.DeviceUtils;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

import net.zallario.UploadCallback;

import com.yancy.gallerypick.bean.ImageItem;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverPicker {

    public Activity activity;
    public SelectPicPopupWindow popupWindow;
    /**
     * Set by the popup buttons before pickImage runs and read again in sendPickRequest, so a
     * request sent on connection uses whatever value is current then.
     */
    public boolean multiPick = false;
    /**
     * Null until onServiceConnected and reset on disconnect; its null state decides whether
     * bindPickService binds or sends right away.
     */
    public Messenger serviceMessenger;
    public Messenger replyMessenger;
    /**
     * Records that bindService returned true; the or-assignment keeps an earlier successful bind
     * recorded if a later call returns false.
     */
    private boolean pickServiceBound = false;
    public IHandlerCallBack pickCallback = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> dataList) {
            // Only the first path is used; an empty list, empty path or missing file ends silently
            // without cropping.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            String path = dataList.get(0);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            Uri uri = Uri.fromFile(file);
            // Asks the crop screen for a single 640x640 output.
            CropPicActivity.start(activity, uri, 1, new String[]{"640x640"}, new String[]{"选取封面"});
        }

        @Override
        public boolean onImageClick(ImageItem imageItem) {
            return false;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    public CoverPicker(Activity activity) {
        this.activity = activity;
    }

    public void uploadImage(Uri imageUri) {
        Bitmap origin = BitmapHelper.loadBitmapFromMediaUri(activity, imageUri);
        // Returning here happens before the loading dialog is created, so no dialog is left to
        // dismiss.
        if (origin == null) {
            return;
        }
        final Dialog dialog = LoginManager.createLoadingDialog(activity);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 JPEG; the whole image is held in memory as one byte array for the upload.
        origin.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] uploadBuffer = outputStream.toByteArray();

        LiveApi.uploadPic(uploadBuffer, new UploadCallback<UploadImgBean>() {
            @Override
            public void onSuccess(@NonNull UploadImgBean uploadImgBean) throws Exception {
                super.onSuccess(uploadImgBean);
                // The dialog stays open and passes to the second request, which dismisses it when
                // that request finishes.
                moderateCover(uploadImgBean.url, uploadImgBean.width, uploadImgBean.height, dialog);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
                // Upload errors and failures dismiss the dialog here because the second request is
                // never reached.
                dialog.dismiss();
                showUploadError(message);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                dialog.dismiss();
                showUploadError(null);
            }
        });
    }

    public final void moderateCover(String url, int width, int height, final Dialog dialog) {
        QianfanApi.uploadPic(url, width, height, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                String message = null;
                // A malformed reply leaves message null, so nothing is toasted.
                try {
                    JSONObject json = new JSONObject(response);
                    json.optBoolean("audit", false);
                    message = json.optString("text", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty text field means the success is silent.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToastDefault(message);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // On this path the dialog is not dismissed here; dismissal is left to onFinish.
                super.onError(code, message);
                showUploadError(message);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showUploadError(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

    public void openCoverPicker() {
        showPopup();
    }

    public final void showPopup() {
        // Created once and reused; later calls only show the existing window again.
        if (popupWindow == null) {
            popupWindow = new SelectPicPopupWindow(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.bt_gallery: {
                            multiPick = true;
                            popupWindow.dismiss();
                            pickImage();
                            break;
                        }
                        case R.id.bt_take_photo: {
                            popupWindow.dismiss();
                            multiPick = false;
                            pickImage();
                            break;
                        }
                    }
                }
            });
        }
        // Anchored to the bottom centre of the activity's decor view.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void pickImage() {
        // Process type 4097 uses PhotoPicker directly in both modes; any other type routes through
        // the service, which receives the mode as a request code.
        int processType = DeviceUtils.getProcessType(activity);
        // only process type 4097 opens the picker directly, others go through the cross-process service
        if (multiPick) {
            if (processType == 4097) {
                PhotoPicker.getInstance().pickSinglePhoto(activity, pickCallback);
            } else {
                bindPickService();
            }
        } else {
            if (processType == 4097) {
                PhotoPicker.getInstance().pickImage(activity, pickCallback);
            } else {
                bindPickService();
            }
        }
    }

    public final void bindPickService() {
        if (replyMessenger == null) {
            // Handler's no-argument constructor uses the calling thread's Looper, so the first
            // call must come from a thread that has one, such as the UI thread that handles the
            // popup click.
            replyMessenger = new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    // The service answers with a single path under the key data; a missing or
                    // empty path is ignored, and a valid one is wrapped in a one-item list so it
                    // follows the same crop path as the direct picker.
                    String path = data.getString("data");
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path)) {
                        ArrayList<String> d = new ArrayList<>();
                        d.add(path);
                        pickCallback.onSuccess(d);
                    }
                }
            });
        }
        // On the first call the request is not sent here; onServiceConnected sends it once the
        // binder arrives. Once connected, later calls send immediately.
        if (serviceMessenger == null) {
            Intent intent = new Intent(activity, ForGalleryPickCrossProcessService.class);
            pickServiceBound |= activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            sendPickRequest();
        }
    }

    public final void sendPickRequest() {
        // If either messenger is missing, the request is dropped without notice.
        if (replyMessenger != null && serviceMessenger != null) {
            Message request = Message.obtain();
            // request codes understood by ForGalleryPickCrossProcessService
            if (multiPick) {
                request.what = 2;
            } else {
                request.what = 1;
            }
            // replyTo routes the service's answer to the handler created in bindPickService.
            request.replyTo = replyMessenger;
            try {
                serviceMessenger.send(request);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Unbinds whenever a bind is held, connected or still pending.
     */
    public void unbindPickService() {
        if (pickServiceBound) {
            activity.unbindService(serviceConnection);
            // Clearing the flag stops a second call from unbinding again, which unbindService
            // would reject with an IllegalArgumentException.
            pickServiceBound = false;
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Sends the pending pick request as soon as the binder is available, using the current
            // multiPick value.
            serviceMessenger = new Messenger(service);
            sendPickRequest();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the messenger cleared, the next bindPickService call binds again instead of
            // sending.
            serviceMessenger = null;
        }
    };

    public final void showUploadError(String message) {
        // Null and empty messages both fall back to the generic failure text.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToastDefault("上传失败");
        } else {
            ToastUtils.showToastDefault(message);
        }
    }

}
