package com.sohu.qianfan.base.util.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends share messages to WeChat: web pages and images to a friend or to Moments, and mini-program
 * cards. The transaction string of each request tells the result handler what was shared.
 */
public class WxShareHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID";
    /** WeChat refuses thumbnails above 32 KB, so they are scaled down to this size first. */
    private static final int THUMB_SIZE = 150;

    private static WxShareHelper instance;

    private final IWXAPI api;

    private WxShareHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper(context);
        }
        return instance;
    }

    /** The kind of share and whether its result toast goes in the screen's centre, made unique by time. */
    public static String buildTransaction(String prefix, boolean toastCenter) {
        return prefix + (toastCenter ? "1-" : "0-") + System.currentTimeMillis();
    }

    public WXMediaMessage buildWebPageMessage(String url, String title, String description, Bitmap thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        setThumb(message, thumb);
        return message;
    }

    public WXMediaMessage buildMiniProgramMessage(String title, String description, Bitmap thumb) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.userName = MINI_PROGRAM_ID;
        program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = description;
        setThumb(message, thumb);
        return message;
    }

    /** imagePath is a picture file on this device. */
    public WXMediaMessage buildImageMessage(String imagePath) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(imagePath);
        return new WXMediaMessage(image);
    }

    private static void setThumb(WXMediaMessage message, Bitmap thumb) {
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
    }

    public boolean shareToFriend(WXMediaMessage message, String transaction) {
        return send(message, transaction, SendMessageToWX.Req.WXSceneSession);
    }

    public boolean shareToMoments(WXMediaMessage message, String transaction) {
        return send(message, transaction, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** Mini-program cards can only go to a chat. */
    public boolean shareToMiniProgram(WXMediaMessage message, String transaction) {
        return send(message, transaction, SendMessageToWX.Req.WXSceneSession);
    }

    private boolean send(WXMediaMessage message, String transaction, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
