/*
 * Every call is asynchronous. Requests go out through QianfanApi under PATH, or through ExamApi
 * for loading, and answers arrive in ResponseCallback methods. Create and join share
 * GroupCallback. Quit, share and chat sending each use their own anonymous callback. The cached
 * GroupInfo is filled by create, join or load and emptied by quit, and the two invite-code calls
 * read their code from it, so they only carry a code after one of those has succeeded.
 */
package group;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfansdk.cashout.CashoutManager;
import com.sohu.qianfansdk.cashout.ExamApi;
import com.sohu.qianfansdk.cashout.TeamManager;
import com.sohu.qianfansdk.cashout.bean.GroupInfo;
import com.sohu.qianfansdk.cashout.group.dialog.ShareGroupInviteCodeDialog;
import com.sohu.qianfansdk.cashout.group.fragment.GroupPanelFragment;
import com.sohu.qianfansdk.varietyshow.data.ShareInfoBean;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import org.greenrobot.eventbus.EventBus;

import app.net.ResponseCallback;
import app.util2.QianfanApi;
import event.GroupQuitSuccessEvent;
import event.SendInviteCodeSuccessEvent;

/**
 * The player's team in the running quiz game: making one, joining one by its invite code, leaving
 * it, loading it, and sharing its invite code (as a poster, or into the room's chat). The team
 * the player is in is kept in TeamManager; the team last loaded (name, invite code, members) here.
 * Results come back as EventBus events (GroupQuitSuccessEvent, SendInviteCodeSuccessEvent, the
 * share's ShareInfoBean); a made or joined team opens its panel in the team dialog.
 */
public class GroupManager {

    /**
     * Each endpoint except loadGroup, which goes through ExamApi, is this base plus an action
     * name, e.g. PATH + "createGroup.android".
     */
    private static final String PATH = QianfanApi.URL_BASE + "activity/exam/v1/";

    private static final GroupManager INSTANCE = new GroupManager();

    /**
     * It is written from network callbacks and read by UI calls, so it is touched only through the
     * synchronized getGroup and setGroup.
     */
    private GroupInfo group;

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    /** The team last made, joined or loaded, or null. */
    public synchronized GroupInfo getGroup() {
        return group;
    }

    private synchronized void setGroup(GroupInfo info) {
        group = info;
    }

    /**
     * This is null until a create, join or load has succeeded, or after a quit.
     */
    private String inviteCode() {
        GroupInfo info = getGroup();
        return info == null ? null : info.inviteCode;
    }

    /**
     * The name is sent as given; success or failure is handled by GroupCallback, with toasts on
     * this context.
     */
    public void createGroup(final Context context, String name) {
        QianfanApi.request(true, PATH + "createGroup.android",
                QianfanApi.params("examId", CashoutManager.getInstance().examId, "name", name))
                .enqueue(new GroupCallback(context));
    }

    public void joinGroup(final Context context, String inviteCode) {
        QianfanApi.request(true, PATH + "joinGroup.android",
                QianfanApi.params("examId", CashoutManager.getInstance().examId, "code", inviteCode))
                .enqueue(new GroupCallback(context));
    }

    /** Loads the player's team and its members. */
    public void loadGroup(final ResponseCallback<GroupInfo> callback) {
        // The cache is updated before the caller is told, so getGroup() inside the caller's
        // onSuccess already returns the new info. Errors and failures leave the old cache in
        // place.
        ExamApi.getGroupStatus(CashoutManager.getInstance().examId, new ResponseCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo info) throws Exception {
                setGroup(info);
                callback.onSuccess(info);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                callback.onError(code, msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                callback.onFail(t);
            }
        });
    }

    public void quitGroup() {
        // The groupId comes from TeamManager, not from the cached group, so quitting works even
        // when this class never loaded the team.
        QianfanApi.request(true, PATH + "quitGroup.android",
                QianfanApi.params("examId", CashoutManager.getInstance().examId,
                        "groupId", TeamManager.getInstance().getGroupId()))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        // Both stores are cleared before the event, so subscribers see no team: 0
                        // in TeamManager and null here.
                        TeamManager.getInstance().setGroupId(0);
                        setGroup(null);
                        EventBus.getDefault().post(new GroupQuitSuccessEvent());
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        // A server error is shown as its own message, and the team state stays
                        // unchanged.
                        CashoutManager.getInstance().getToaster().show(msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        CashoutManager.getInstance().getToaster().show("网络异常，退出战队失败");
                    }
                });
    }

    /** Asks for the invite poster's data; it is posted on EventBus as a ShareInfoBean. */
    public void requestShareInfo() {
        CashoutManager manager = CashoutManager.getInstance();
        InviteShareDialog.ShareParams params = ShareGroupInviteCodeDialog.buildShareParams(manager.examId,
                manager.getUid(), manager.getSiteConfig());
        String code = inviteCode();
        // With a null or empty code the poster request still goes out, only without the "code"
        // parameter.
        if (!TextUtils.isEmpty(code)) {
            params.params.put("code", code);
        }
        InviteShareDialog.requestShareInfo(params, new ResponseCallback<ShareInfoBean>() {
            @Override
            public void onSuccess(@NonNull ShareInfoBean bean) throws Exception {
                // The bean itself is the event, so subscribers take ShareInfoBean directly.
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onErrorOrFail() {
                CashoutManager.getInstance().getToaster().show("分享信息获取失败");
            }
        });
    }

    /** Sends the team's invite code into the room's chat. */
    public void sendInviteCodeToChat() {
        // Unlike requestShareInfo, this passes inviteCode() even when it is null.
        QianfanApi.request(true, PATH + "sendInviteCode.android",
                QianfanApi.params("examId", CashoutManager.getInstance().examId, "code", inviteCode()))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        EventBus.getDefault().post(new SendInviteCodeSuccessEvent());
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        CashoutManager.getInstance().getToaster().show(msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        CashoutManager.getInstance().getToaster().show("网络异常，邀请码发送失败");
                    }
                });
    }

    /**
     * A made or joined team: it becomes the player's team and its panel opens.
     */
    private class GroupCallback extends ResponseCallback<GroupInfo> {
        /**
         * It is kept only for the error toasts; the other callbacks use CashoutManager's toaster
         * instead.
         */
        private final Context context;

        GroupCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(@NonNull GroupInfo info) throws Exception {
            // The state is saved before navigation. If the navigator has no fragment manager,
            // showFragment returns silently and the team is still recorded. Otherwise it clears
            // the dialog's back stack and shows the panel alone.
            setGroup(info);
            TeamManager.getInstance().setGroupId(info.groupId);
            GroupFragmentNavigator.getInstance().showFragment(GroupPanelFragment.newInstance(info.groupId));
        }

        @Override
        public void onError(int code, @NonNull String msg) throws Exception {
            com.sohu.qianfan.utils.ToastUtils.show(context, msg);
        }

        @Override
        public void onFail(@NonNull Throwable t) {
            com.sohu.qianfan.utils.ToastUtils.show(context, "网络异常，请稍后重试");
        }
    }
}
