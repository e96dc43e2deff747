/*
 * Static wrappers for the check-in and task-reward endpoints. Each builds an HttpRequest, attaches
 * a fresh ResultDeserializer as interceptor and enqueues it, so the result reaches the given
 * callback asynchronously. Status and list calls use GET, while take calls use POST. Task calls
 * send their type as a parameter, and check-in calls send no parameters.
 */
package app.taskcenter;

import com.sohu.qianfan.modules.taskcenter.bean.SignBean;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

public class TaskCenterApi {
    public static final String CHECKIN_CHECK_URL = "https://api.example/activity/checkin/v5/check.android";
    public static final String CHECKIN_LIST_URL = "https://api.example/activity/checkin/v5/list.android";
    public static final String CHECKIN_TAKE_URL = "https://api.example/activity/checkin/v5/take.android";
    public static final String WORK_CHECK_URL = "https://api.example/activity/work/v4/check.android";
    public static final String WORK_LIST_URL = "https://api.example/activity/work/v4/list.android";
    public static final String WORK_TAKE_URL = "https://api.example/activity/work/v4/take.android";

    /**
     * Request group codes: check-in calls are group 117 and task calls group 116.
     */
    public static final int WORK_REQUEST_CODE = 116;
    public static final int CHECKIN_REQUEST_CODE = 117;

    public static void getCheckinStatus(ResponseCallback<Integer> resultCallback) {
        HttpRequest.get(CHECKIN_CHECK_URL)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }

    public static void getCheckinList(ResponseCallback<SignListBean> resultCallback) {
        HttpRequest.get(CHECKIN_LIST_URL)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }

    public static void takeCheckin(ResponseCallback<SignBean> resultCallback) {
        HttpRequest.post(CHECKIN_TAKE_URL)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }

    public static void checkTaskStatus(int type, ResponseCallback<String> resultCallback) {
        // TreeMap keeps parameter names in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        // Concatenation turns the int into its decimal text, so 3 becomes "3".
        params.put("type", type + "");
        HttpRequest.get(WORK_CHECK_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }

    public static void getTaskList(int type, ResponseCallback<TaskListBean> resultCallback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", type + "");
        HttpRequest.get(WORK_LIST_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }

    public static void takeTaskAward(String taskId, int type, ResponseCallback<TaskAwardBean> resultCallback) {
        // Sorted by name, taskId comes before type.
        TreeMap<String, String> params = new TreeMap<>();
        // Concatenation sends a null taskId as the text "null".
        params.put("taskId", taskId + "");
        params.put("type", type + "");
        HttpRequest.post(WORK_TAKE_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(resultCallback);
    }
}
