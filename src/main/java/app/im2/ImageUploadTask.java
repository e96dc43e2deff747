/*
 * Uploads the local image of one outgoing chat message and feeds the message back into the shared
 * send queue. run checks that the bean carries an image message with a target id and a local path,
 * then compresses the file into a fixed cache file, falling back to the original, and passes it to
 * uploadImage. On a 200 reply, the image and thumbnail URLs are written into both the packet's
 * JSON content and the message bean, and the bean is requeued with status 2. Any other outcome
 * requeues it with status 5. Progress ticks are sent to both the handler and the callback while
 * the upload runs.
 */
package app.im2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;

import com.sohu.qianfan.utils.LiveApi;
import app.im.MessageHandler;
import app.log.qf.Logger;
import app.util.ImageUtils;
import app.util2.BitmapFileUtils;
import app.util2.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ImageUploadTask implements Runnable {

    //上传的bean
    public MessageHandleBean handleBean;
    public MessagePacket packet;
    //消息bean
    public MessageBean messageBean;

    //调用线程的回调
    public Handler handler;
    public MessageHandler callback;

    //发送消息队列
    public LinkedBlockingQueue<MessageHandleBean> queue;

    //临时图片的位置
    public final String tempImagePath = StoragePaths.getCachePath() + "temp.jpg";

    public ImageUploadTask(MessageHandleBean handleBean, LinkedBlockingQueue<MessageHandleBean> queue, Handler handler, MessageHandler callback) {
        this.handleBean = handleBean;
        this.queue = queue;
        this.handler = handler;
        this.callback = callback;
    }

    //将传进来的文件压缩后放在临时文件夹中
    public final boolean compressImage(File file) {
        // A null bitmap, from an unreadable or missing file, makes run upload the original file
        // instead.
        Bitmap map = ImageUtils.decodeFile(file);
        if (map == null) return false;
        // tempImagePath is the same path for every task, so uploads must not overlap; the work
        // thread runs them on a single-thread executor.
        return BitmapFileUtils.saveBitmap(map, tempImagePath);
    }

    //上传图片
    public final void uploadImage(File file, String receiveId, UploadCallbacks.UploadListener listener) {
        if (file != null && file.exists()) {
            String result = LiveApi.uploadImpic(file, receiveId, listener);
            //解析图片地址
            if (!TextUtils.isEmpty(result)) {
                int status = 0;
                String image = null, thumbnail = null;
                try {
                    JSONObject json = new JSONObject(result);
                    // If parsing fails, status stays 0 and the bean goes down the failure path.
                    status = json.optInt("status");
                    JSONObject message = json.getJSONObject("message");
                    image = message.optString("image");
                    thumbnail = message.optString("thumbnail");
                } catch (Exception e) {
                    Logger.printException(e);
                }
                // optString returns an empty string, not null, for a missing field, so these null
                // checks only fail when parsing threw before the fields were set.
                if (status == 200 && image != null && thumbnail != null) {
                    //修改packet消息
                    if (handleBean.packet.body instanceof ContentPacket) {
                        // The outgoing JSON is rebuilt from the decoded ImageMessage so the packet
                        // carries the uploaded URLs.
                        ContentPacket contentPacket = (ContentPacket) handleBean.packet.body;
                        MessageContent.ImageMessage imageMessage = new Gson().
                                fromJson(contentPacket.content, MessageContent.ImageMessage.class);
                        imageMessage.image = image;
                        imageMessage.thumbnail = thumbnail;
                        contentPacket.content = imageMessage.toSendString();
                    }
                    //修改MessgeBean的ImageMessage
                    ((MessageContent.ImageMessage) messageBean.content).image = image;
                    ((MessageContent.ImageMessage) messageBean.content).thumbnail = thumbnail;
                    // Status 2 sends the bean back through the work thread's persist step. That
                    // step updates the stored message and, once image and thumbnail are non-empty,
                    // no longer asks for an upload and moves the bean on to sending.
                    handleBean.status = 2;
                    requeueHandleBean();
                    return;
                }
            }
        }
        doFailure();
    }

    private void doFailure() {
        //修改消息状态，回发送结果
        handleBean.status = 5;
        // Status 5 makes the work thread report the message as failed.
        requeueHandleBean();
    }

    @Override
    public void run() {
        if (handleBean == null) return;
        packet = handleBean.packet;
        String receiveId = null;
        if (packet != null) {
            messageBean = handleBean.bean;
            // receiveId stays null when the packet or bean is missing, and that fails the check
            // below.
            receiveId = messageBean != null ? messageBean.targetId : null;
        }
        if (TextUtils.isEmpty(receiveId) || messageBean == null || !(messageBean.content instanceof MessageContent.ImageMessage)) {
            doFailure();
            return;
        }
        MessageContent.ImageMessage message = (MessageContent.ImageMessage) messageBean.content;
        if (TextUtils.isEmpty(message.uriLocal)) {
            doFailure();
            return;
        }
        File file = new File(message.uriLocal);
        // If the local file does not exist, target stays null and uploadImage reports failure.
        File target = null;
        //图片压缩
        if (file.exists()) {
            boolean result = compressImage(file);
            if (result) target = new File(tempImagePath);
            else target = file;
        }
        UploadCallbacks.UploadListener listener = new ImageUploadListener();
        uploadImage(target, receiveId, listener);

    }

    class ImageUploadListener implements UploadCallbacks.UploadListener {

        @Override
        public void onProgress(long currentLength, long allLength, boolean isDone) {
            // Percent as an int; for example, 50 of 200 bytes gives 25.
            int progress = (int) (100 * currentLength / (float) allLength);
            ((MessageContent.ImageMessage) messageBean.content).progress = progress;
            //上传中修改状态
            Message msg = callback.obtainMessage();
            // Each tick sends the same bean twice: to the callback as what 102 with arg1 2, and to
            // the handler as what 2.
            msg.what = 102;
            msg.arg1 = 2;
            msg.obj = handleBean;
            msg.sendToTarget();
            Message m = handler.obtainMessage();
            m.what = 2;
            m.obj = handleBean;
            handler.sendMessage(m);
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response, String content) {

        }
    }

    public final void requeueHandleBean() {
        try {
            // The queue is unbounded, so put does not wait for space; if the thread is
            // interrupted, the bean is not requeued.
            queue.put(handleBean);
        } catch (InterruptedException ignored) {
        }
    }
}
