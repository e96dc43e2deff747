/*
 * Static helpers that build and send the live module's HTTP requests: heartbeats, stopping a show,
 * log and file uploads, photo upload, anchor applications, the agreement, room admin changes, chat
 * feedback and music stats. Most methods put parameters in a TreeMap, hand it to ApiRequest with a
 * callback and call execute(). The two multipart uploads instead queue a MultipartRequest directly
 * on SessionManager with caller-supplied Volley listeners. uploadPlayLog reads the pending push
 * error log from LivePrefs and clears it on success. stopShow pairs with DismissDialogCallback to
 * close its loading dialog. Every method returns void, so results arrive only through callbacks or
 * listeners.
 */
package app.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.ApplyAnchorTypeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.MultipartBuilder;
import com.sohu.qianfan.net.MultipartRequest;
import com.sohu.qianfan.net.SessionManager;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.UserInfoStore;
import app.login2.LoginManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import app.util2.AppUtils;

public class LiveNetApi {



    private static final String URL_AP4HB = "https://live.example/play/v1/ap4hb.app";
    private static final String URL_STOP_SHOW = "https://live.example/play/v1/stopShow.android";



    public static final String URL_DO_APPLY = "https://live.example/user/v4/doApply.android";

    private static final String URL_GET_APPLY_TYPES = "https://live.example/user/v2/getATypes.android";

    public static final String URL_UPLOAD_IDCARD = "http://privacy.live.example/user/v2/uploadIdcard.android";
    public static final String URL_UPLOAD_PIC = "http://privacy.live.example/user/v2/uploadPic.android";

    private static final String URL_PHOTO_UPLOAD = "http://upload.live.example/sdfs/photoUploadForQF.do";


    public static final String URL_AGREEMENT = "https://live.example/user/v4/agreement.android";

    public static final String URL_ADD_ROOM_ADMIN = "https://live.example/audience/admin/v1/addRoomAdmin.android";

    public static final String URL_DELETE_ROOM_ADMIN = "https://live.example/audience/admin/v1/deleteRoomAdmin.android";


    public static final String URL_CHATTING_FEEDBACK = "https://live.example/config/chattingFeedback.do";

    private static final String URL_MUSIC_STAT = "http://stat.live-stats.example/music.gif";

    /**主播日志保存**/
    public static final String URL_LOG_SAVE = "http://log.live.example/save.do";

    public static final String URL_LOG_SAVE_WITH_FILE = "http://log.live.example/saveWithFile.do";

    /*****推流配置信息*****/
    public static final String URL_STREAM_CONFIG = "https://live.example/streamconfig/v1/config.android";

    /**图片前缀*/
    public static final String URL_IMAGE_BASE = "http://img.live-cdn.example/";


    /**
     * 直播(主播)心跳包
     *
     * @param roomId    房间id
     * @param streamKey 流名称
     */
    public static void sendHeartbeat(String roomId, String streamKey) {
        // Sends the room id as r and the stream key as s. HeartbeatCallback has no overrides, so
        // nothing here reacts to the reply.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("r", roomId);
        map.put("s", streamKey);
        ApiRequest.<String>getString(URL_AP4HB, map, new HeartbeatCallback()).execute();
    }

    /**
     * 结束直播
     * @param roomId
     * @param streamName
     */
    public static void stopShow(String roomId, String streamName,final Context context) {
        // The dialog is handed to DismissDialogCallback, which closes it in onFinish after
        // dispatching show_live_finish.
        final Dialog dialog = LoginManager.createLoadingDialog(context);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", roomId);
        map.put("streamName", streamName);

        ApiRequest.getString(URL_STOP_SHOW, map, new DismissDialogCallback(dialog)).execute();
    }

    /**
     * 设备上报日志
     * @param roomId
     * @param anchorUid
     * @param uuid
     */
    public static void uploadPlayLog(String roomId, String anchorUid, String uuid) {
        // The caller's ids are sent as parameters; the push error info stored in LivePrefs is not
        // read here. type 101 with auto 1 and mode a distinguishes this from the viewer-side play
        // log in LiveStatReporter.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomid", roomId);
        map.put("anchorUid", anchorUid);
        map.put("uuid", uuid);
        map.put("type", "101");
        map.put("auto", "1");
        map.put("mode", "a");

        // Nothing is sent when no error log is stored. On success, ClearPushErrorCallback removes
        // both error keys, so the same log is not uploaded again.
        String content = LivePrefs.getPushErrorLog();
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
            ApiRequest.postString(URL_LOG_SAVE, map, new ClearPushErrorCallback()).execute();
        }

    }

    /**
     * 上报log
     * @param response
     */
    public static void uploadResponseLog(Object response) {
        // Fixed uuid android and type 102. The response object is wrapped in a JSON envelope
        // together with device model, OS release, app version and a local timestamp.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uuid", "android");
        map.put("type", "102");
        map.put("auto", "1");
        try {
            JSONObject json = new JSONObject();
            json.put("response", response);
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            json.put("app", DeviceInfo.getInstance().getVersionName());
            json.put("time", new SimpleDateFormat("MM-dd HH:mm:ss.SS").format(new Date()));
            // If building the JSON throws, the exception is ignored and the request is still
            // posted, only without a content parameter.
            map.put("content", json.toString());
        } catch (JSONException e) {

        }
        ApiRequest.postString(URL_LOG_SAVE, map, new SaveLogCallback()).execute();
    }

    /**
     * 上传日志文件
     * @param response
     */
    public static void uploadLogFile(File file, Response.Listener<String> response, Response.ErrorListener error) {
        // Bypasses ApiRequest and queues the request straight on SessionManager, so the caller's
        // Volley listeners receive the raw reply.
        MultipartRequest request = new MultipartRequest(MultipartRequest.Method.POST, URL_LOG_SAVE_WITH_FILE,
                response, error);
        MultipartBuilder builder = request.getMultipartBuilder();
        builder.addTextPart("type","103");
        // fileType 1 is added only for names ending in .gz; any other file is sent without
        // fileType.
        if (file.getName().endsWith(".gz"))
            builder.addTextPart("fileType", "1");//压缩文件
        builder.addFile("file", file);

        SessionManager.getInstance().addRequest(request);

    }

    /**
     * 上传照片
     * @param data
     * @param response
     */
    public static void uploadPhoto(byte[] data, Response.Listener<String> response, Response.ErrorListener error) {
        // Attaches the current session cookie, then sends the raw bytes as a file part named
        // image.jpg along with fixed key and channelCode parts.
        MultipartRequest request = new MultipartRequest(MultipartRequest.Method.POST, URL_PHOTO_UPLOAD,
                response, error);
        request.setCookie(SessionManager.getInstance().getCookie());

        MultipartBuilder builder = request.getMultipartBuilder();
        builder.addTextPart("key", "c2hvd19waWNfa2V5");
        builder.addTextPart("channelCode", "1");
        builder.addBytes("file", data, "image.jpg");

        SessionManager.getInstance().addRequest(request);
    }


    //申请主播
    public static void fetchAnchorTypes(ApiRequest.ResultCallback<List<ApplyAnchorTypeBean>> resultCallback) {
        // The TypeToken subclass carries the generic List type at runtime, so the result callback
        // receives parsed ApplyAnchorTypeBean items.
        ApiRequest.<List<ApplyAnchorTypeBean>>get(
                new AnchorTypeListToken().getType(),
                URL_GET_APPLY_TYPES,
                resultCallback).execute();
    }

    /**
     * Generic POST to any URL. DefaultRetryPolicy(30000, 0, 1.0f) gives a 30-second timeout with
     * zero retries, so a slow server fails once instead of being called again.
     */
    public static void postRequest(String url, TreeMap<String, String> treeMap, ApiRequest.ResultCallback<String> resultCallback) {
        ApiRequest<String> apiRequest = ApiRequest.post(String.class, url, treeMap, resultCallback);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        apiRequest.execute();
    }

    public static void applyAnchor(TreeMap<String, String> treeMap, ApiRequest.ResultCallback<String> resultCallback) {
        ApiRequest.post(String.class, URL_DO_APPLY, treeMap, resultCallback).execute();
    }

    //直播协议
    public static void fetchAgreement(String uid, ApiRequest.ResultCallback<String> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", uid);
        ApiRequest.get(String.class, URL_AGREEMENT, map, callback).execute();
    }

    //添加房管
    public static void addRoomAdmin(String userId, String flag, ApiRequest.ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        // A null or empty flag falls back to type 1.
        params.put("type", TextUtils.isEmpty(flag) ? "1" : flag);
        ApiRequest.post(String.class, LiveNetApi.URL_ADD_ROOM_ADMIN, params, callback).execute();
    }
    //删除房管
    public static void deleteRoomAdmin(String userId, int type, ApiRequest.ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        // Maps type 2 to 4 and any other value to 3; ifTip is always 1.
        params.put("type", type == 2 ? "4" : "3");
        params.put("ifTip", "1");
        ApiRequest.post(String.class,LiveNetApi.URL_DELETE_ROOM_ADMIN, params, callback).execute();
    }





    /**
     * anchorUid 或 roomId 为空时不上报
     */
    public static void sendChattingFeedback( String anchorUid, String roomId,String uid,int type) {
        // Returns before any work when either id is empty, so no ping runs and nothing is sent.
        if (TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(roomId)) return;

        TreeMap<String, String> map = new TreeMap<>();
        // Starts from the device parameter set and drops firstFrom. The feedback fields are then
        // layered on top, replacing any device keys with the same name.
        map.putAll(DeviceInfo.getInstance().getParams());
        map.remove("firstFrom");

        map.put("anchorId", anchorUid);
        map.put("roomId", roomId);
        // uid is the logged-in user from UserInfoStore, while the uid argument is sent as
        // position.
        map.put("uid", UserInfoStore.getUserId());
        map.put("ip", QianFanContext.getUserIp());
        map.put("position",uid);
        map.put("type",type+"");

        try {
             // Runs a single ping to the chat connector host and sends its output as content. If
             // the command throws IOException, content is simply omitted.
             String content =AppUtils.execCommand("ping -c 1 sio.connector.chat.live.example");
            map.put("content", content);
        } catch (IOException ex) {
        }


        // Low priority lets Volley serve other queued requests before this feedback.
        ApiRequest.getString(URL_CHATTING_FEEDBACK, map, new FeedbackCallback())
                .setPriority(Request.Priority.LOW).execute();
    }


    /**
     * 流媒体音乐统计
     */
    public static void reportMusicStat(int code, String uid, String songId) {
        // Sends the code, uid and songId as a GET to the music stat endpoint; MusicStatCallback
        // has no overrides.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("code", String.valueOf(code));
        params.put("uid", uid);
        params.put("songId", songId);
        ApiRequest.getString(URL_MUSIC_STAT, params, new MusicStatCallback()).execute();
    }





}
