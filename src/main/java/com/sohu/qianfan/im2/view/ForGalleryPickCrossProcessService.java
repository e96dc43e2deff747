/*
 * Runs image picking for a client that binds over a Messenger, and returns the chosen path to that
 * client. Each incoming message may carry a replyTo Messenger; the first non-null one is kept in
 * clientMessenger and later ones are ignored. MSG_START_PICK starts PhotoPicker.pickImage and
 * MSG_STOP_PICK starts pickSinglePhoto, both reporting to pickListener. Its onSuccess sends the
 * first non-empty path back to the kept client under the Bundle key "data".
 */
package com.sohu.qianfan.im2.view;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.PhotoPicker;

import com.yancy.gallerypick.bean.ImageItem;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.List;

public class ForGalleryPickCrossProcessService extends Service {

    public static final int MSG_START_PICK = 1;
    public static final int MSG_STOP_PICK = 2;

    public Messenger clientMessenger;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the service, so messages
     * are handled there one at a time.
     */
    public Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (clientMessenger == null) {
                if (msg.replyTo != null) {
                    clientMessenger = msg.replyTo;
                }
            }
            if (msg.what == MSG_START_PICK) {
                PhotoPicker.getInstance().pickImage(ForGalleryPickCrossProcessService.this,
                        pickListener);
            } else if (msg.what == MSG_STOP_PICK) {
                PhotoPicker.getInstance().pickSinglePhoto(ForGalleryPickCrossProcessService.this,
                        pickListener);
            }
        }
    });

    public IHandlerCallBack pickListener = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess(List<String> pathList) {
            if (pathList == null || pathList.size() == 0) {
                return;
            }
            String path = pathList.get(0);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // 把选中的第一张图片路径回传给绑定方
            if (clientMessenger != null) {
                Message message = Message.obtain();
                Bundle data = new Bundle();
                data.putString("data", path);
                message.setData(data);
                // If the client has gone away, the RemoteException is swallowed and the path is
                // dropped.
                try {
                    clientMessenger.send(message);
                } catch (RemoteException e) {
                }
            }
        }

        @Override
        public boolean onImageClick(ImageItem imageItem) {
            return false;
        }


        @Override
        public void onCancel() {

        }
    };

}
