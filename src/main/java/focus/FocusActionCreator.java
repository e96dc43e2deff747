/*
 * Turns follow and unfollow requests into API calls and, when a call succeeds, posts a FocusAction
 * with the new status through the shared Dispatcher. FocusStore picks the action up by its key and
 * records the status. Only the success callbacks post anything, so a request that does not succeed
 * leaves the stored status as it was.
 */
package focus;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

import app.event.Dispatcher;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import java.util.TreeMap;

/**
 * 关注 action create, 对网络请求进行与ui界面的衔接
 */
public class FocusActionCreator {
    public static final String TAG = "FocusActionCreator";
    public static FocusActionCreator instance;
    public Dispatcher dispatcher;

    public FocusActionCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Builds one shared instance on the first call; a dispatcher passed on any later call is
     * ignored.
     */
    public static FocusActionCreator getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new FocusActionCreator(dispatcher);
        }
        return instance;
    }


    /**
     * 关注, 成功后通知已关注状态
     */
    public void focus(String userId) {
        // Request parameters go in a TreeMap, so they are kept sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        QianfanApi.addFocusMap(map, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.hint_unfocus_success);
                notifyFollowState(FocusStore.FOLLOWED);
            }
        });
    }

    /**
     * 取消关注, 成功后通知未关注状态
     */
    public void unfocus(String userId) {
         TreeMap<String, String> map = new TreeMap<>();
         map.put("userId",userId);
         QianfanApi.unfocus(map, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.hint_unfocus_success);
                notifyFollowState(FocusStore.UNFOLLOWED);
            }
        });
    }

    public final void dispatchFollowAction(String key, int status) {
        // The int status is boxed to an Integer payload, which FocusStore casts back with
        // (Integer).
        FocusAction action = new FocusAction(key, status);
        dispatcher.postEnvelope(action);
    }

    /**
     * 通知所有关注状态改变
     */
    public void notifyFollowState(int status) {
        dispatchFollowAction(FocusAction.UPDATE_FOLLOW_ACTION, status);
    }
}
