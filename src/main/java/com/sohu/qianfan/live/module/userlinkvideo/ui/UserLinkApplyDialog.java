/*
 * Bottom dialog that lists viewers waiting or linked for video with the anchor, and drives one
 * action button whose meaning follows the current user's place in that list. Showing it returns to
 * list mode and fetches the list. The response sets the list, the open flag and the seat limit,
 * and then updateButtonState picks one of five button states. A click sends that state to a login,
 * apply, cancel or end request. Bus events add or remove single entries while the list is visible.
 * Tapping the user's own preview button swaps the list for a streamer preview, and the button then
 * switches back to list mode.
 */
package com.sohu.qianfan.live.module.userlinkvideo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.module.userlinkvideo.adapter.UserLinkListAdapter;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkListMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;

import org.greenrobot.eventbus.EventBus;

import linkvideo.LinkVideoManager;

import app.runtime.DeviceInfo;
import app.runtime.GiftPanelCallback;
import app.runtime.StatsParams;

import app.net.ResponseCallback;

import app.live2.RoomInfoManager;
import app.live2.EventKeys;

import app.live.control.LiveStatisticManager;

import app.stat.StatReporter;

import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;

import app.ui.widget.DividerItemDecoration;

public class UserLinkApplyDialog extends BaseGravityDialog implements View.OnClickListener, GiftPanelCallback {

    public RecyclerView userListView;
    public Button applyButton;
    public View listContentView;
    public View emptyView;
    public View loadingView;
    public View errorView;

    /**
     * Stays null until the first non-empty load. After that it is the same object the adapter
     * renders, so any change must be followed by notifyDataSetChanged. It is assigned only
     * together with adapter in setUsers, so adapter is non-null whenever this is.
     */
    public List<UserLinkMeta> userList;
    public UserLinkListAdapter adapter;
    /**
     * Created lazily by startPreview and then reused; removePreview drops it so that the next
     * preview builds a new one.
     */
    public TextureView previewView;
    public ViewGroup contentLayout;
    public TextView titleView;

    /**
     * True when the last successful list response had ifOpenUserLink == 1; when it is false, a
     * user not already in the list gets stateBanned.
     */
    public boolean userLinkOpen;
    public final int modeNormal = 0; // 列表模式
    public final int modePreview = 1; // 预览模式
    public final int stateLogin = 0; // 未登录，点击去登录
    public final int stateApply = 1; // 申请连麦
    public final int stateCancel = 2; // 已申请，取消连麦
    public final int stateEnd = 3; // 已连麦，结束连麦
    public final int stateBanned = 4; // 已禁麦

    /**
     * Written only by setButtonState and read by onClick while in list mode.
     */
    public int buttonState; // 当前按钮状态
    /**
     * Holds modeNormal or modePreview; onClick tests it against the literal 0.
     */
    public int mode;
    /**
     * Updated only by non-empty responses; a value of 0 or less makes the title show 20 instead.
     */
    public int maxLimit; // 麦位上限

    public UserLinkApplyDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_user_link_apply_v2;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View contentView) {
        this.titleView = contentView.findViewById(R.id.tv_user_link_title);
        this.contentLayout = contentView.findViewById(R.id.fl_user_link_content);

        initViews();
    }

    /**
     * Runs from onContentReady after titleView is set. At that point maxLimit is still 0, so the
     * first title reads "(0/20)".
     */
    public final void initViews() {
        this.userListView = findViewById(R.id.rv_user_list);
        this.applyButton = findViewById(R.id.btn_user_link_apply);
        this.listContentView = findViewById(R.id.rl_user_link_content);
        this.emptyView = findViewById(R.id.null_user_list);
        this.loadingView = findViewById(R.id.loading_user_list);
        this.errorView = findViewById(R.id.error_user_list);

        // A span count of 1 lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        userListView.setLayoutManager(layoutManager);
        userListView.addItemDecoration(new DividerItemDecoration(context, 0xffcccccc));

        updateTitle(0);
        applyButton.setOnClickListener(this);
        // Tapping the error view retries the load.
        errorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_user_link_apply) {
            // 列表模式
            if (mode == 0) {
                onButtonClick(buttonState);
            } else {
                // 预览 -> 取消预览
                resetState();
            }
        } else if (id == R.id.error_user_list) {
            loadUserList();
        }
    }

    @Override
    public void show() {
        // resetState first leaves preview mode and rebuilds the title and button from the list
        // kept from the last showing. loadUserList then disables the button until a successful
        // response sets its state.
        super.show();
        resetState();
        loadUserList();
    }

    /**
     * 按当前按钮状态执行登录、申请、取消或结束连麦
     */
    public final void onButtonClick(int state) {
        // stateBanned falls to default and does nothing; setButtonState also keeps the button
        // disabled in that state.
        switch (state) {
            case stateApply:
                LiveStatisticManager.getInstance().reportEvent("room|micstarfan");
                applyForLink();
                break;
            case stateCancel:
                LiveStatisticManager.getInstance().reportEvent("room|miclcancelfan");
                cancelLink();
                break;
            case stateEnd:
                endLink();
                break;
            case stateLogin:
                RoomInfoManager.getInstance().getUidOrLogin(context);
                dismiss();
                break;
            default:
                break;
        }
    }

    public final void applyForLink() {
        // The apply request is sent only after both camera and microphone are granted. On denial
        // the denied list is reported as JSON and, when it is non-empty, a guide dialog opens,
        // which needs the dialog's context to be an Activity for the cast.
        PermissionManager.request(context, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        }, new PermissionManager.PermissionCallbackAdapter() {
            @Override
            public void onDenied(List<PermissionManager.NoPermission> list) {
                super.onDenied(list);
                StatReporter.reportAttach("deny|permission", new Gson().toJson(list),StatsParams.getInstance());
                if (!list.isEmpty()) PermissionGuideDialog.showActivityPermissionGuideDefault((Activity) context, requestedPermissions);
            }

            @Override
            public void onGranted() {
                // Disabled so repeat taps cannot send duplicate requests; onFinish enables it
                // again whatever the outcome.
                applyButton.setEnabled(false);
                UserLinkApi.applyUserLink(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<UserPrePublishData>() {
                    @Override
                    public void onSuccess(@NonNull UserPrePublishData data) throws Exception {
                        ToastUtils.showToastDefault("申请连麦成功，主播可预览你的画面");

                        // 获取用户的预连接接口成功后，应该记录到全局变量
                        LinkVideoManager.getInstance().setPublishData(new PublishData(data));
                        // The publish data is stored before the event is posted, so a subscriber
                        // that reads it from LinkVideoManager finds it already set.
                        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_silence_publish"));

                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        // onFail handles transport failures with a generic network toast, while
                        // onError shows the server's own message.
                        ToastUtils.showToastRes(R.string.net_error);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        ToastUtils.showToastDefault(msg);
                    }

                    @Override
                    public void onFinish() {
                        applyButton.setEnabled(true);
                    }
                });
            }

            public void onCancel(@NonNull List<String> cancelPermissions) {
                // no op
            }
        });
    }

    /**
     * On success it stops the local link video through LinkVideoManager; the button label is not
     * changed here.
     */
    public final void endLink() {
        applyButton.setEnabled(false);
        UserLinkApi.endUserLink(RoomInfoManager.getInstance().getUid2(), RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                LinkVideoManager.getInstance().stopLinkVideo();
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }

    /**
     * On success it posts user_link_stop_publish; as in endLink, the button is re-enabled in
     * onFinish whatever the outcome.
     */
    public final void cancelLink() {
        applyButton.setEnabled(false);
        UserLinkApi.cancelUserLink(RoomInfoManager.getInstance().getUid2(), RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                ToastUtils.showToastDefault("取消连麦成功");
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }

    public final void loadUserList() {
        // 正在加载中时不再触发
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading();
        // Enabled again only through updateButtonState after a successful response; onFail and
        // onError only switch to the error view.
        applyButton.setEnabled(false);
        UserLinkApi.getUserLinkList(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<UserLinkListMeta>() {
            @Override
            public void onSuccess(@NonNull UserLinkListMeta listMeta) throws Exception {
                // A null response returns here, before userLinkOpen and the button state are
                // touched.
                if (listMeta == null) {
                    showEmptyState();
                    return;
                } else {
                    if (listMeta.userList == null || listMeta.userList.size() == 0) {
                        if (userList != null) {
                            // Clearing here also empties the adapter's rows, because the adapter
                            // shares this list object.
                            userList.clear();
                        }
                        showEmptyState();
                    } else {
                        maxLimit = listMeta.maxLimit;
                        setUsers(listMeta.userList);
                    }
                }
                // This is reached on both the empty and non-empty paths, so the open flag and
                // button follow every non-null response.
                userLinkOpen = listMeta.ifOpenUserLink == 1;
                updateButtonState();
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showErrorState();
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                showErrorState();
            }
        });
    }

    /**
     * 根据登录状态和连麦列表更新按钮状态
     */
    public final void updateButtonState() {
        // Worked case: uid "u1" with list [u2 linked, u1 not linked]. The loop stops at u1 with
        // isMe true and linked false, which gives stateCancel whatever userLinkOpen is. With no
        // uid, the result is stateLogin or stateBanned, and the list is not consulted.
        String uid = RoomInfoManager.getInstance().getUid2();
        // 登录 && 自己未上麦 -> 向主播申请连麦
        // 登录 && 自己已上麦 -> 结束连麦
        // 未登录 -> 点击后去登录并关闭弹窗
        if (TextUtils.isEmpty(uid)) {
            setButtonState(userLinkOpen ? stateLogin : stateBanned);
            return;
        }
        if (userList == null || userList.size() == 0) {
            setButtonState(userLinkOpen ? stateApply : stateBanned);
        } else {
            // 自己是否连麦，上麦->结束 未上麦有申请过->撤销 否->开始
            boolean linked = false;
            // isMe keeps the result of the last comparison, but since the loop breaks on a match,
            // it ends true only when uid is in the list.
            boolean isMe = false;
            for (UserLinkMeta meta : userList) {
                isMe = TextUtils.equals(meta.userId, uid);
                if (isMe) {
                    if (meta.ifLink == 1) {
                        linked = true;
                    }
                    break;
                }
            }

            if (linked) {
                setButtonState(stateEnd);
            } else {
                setButtonState(isMe ? stateCancel : (userLinkOpen ? stateApply : stateBanned));
            }
        }
    }

    public final void setButtonState(int state) {
        // The only place buttonState is written, so the label, the enabled flag and the stored
        // state always change together.
        buttonState = state;
        String name;
        switch (state) {
            case stateEnd:
                name = "结束连麦";
                break;
            case stateCancel:
                name = "取消连麦";
                break;
            case stateBanned:
                name = "已禁麦";
                break;
            case stateLogin:
            case stateApply:
            default:
                name = "申请连麦";
                break;
        }
        applyButton.setText(name);
        // The literal 4 is stateBanned, the only state that disables the button; stateLogin shares
        // its label with stateApply, but onButtonClick still tells them apart.
        applyButton.setEnabled(state != 4);
    }

    /**
     * Called from show, dismiss and the cancel-preview click. It detaches the preview if attached,
     * shows the list again, and rebuilds the title and button from the current list.
     */
    public final void resetState() {
        mode = 0;
        if (previewView != null && previewView.getParent() != null) {
            contentLayout.removeView(previewView);
        }
        listContentView.setVisibility(View.VISIBLE);
        updateTitle(userList == null ? 0 : userList.size());
        updateButtonState();
    }

    /**
     * Each of these four methods sets all four views, so exactly one of the error, empty, loading
     * and list views is visible afterwards.
     */
    public final void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
    }

    public final void showListState() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.VISIBLE);
    }

    public final void showEmptyState() {
        // Resets the title count to 0 to match the empty view.
        updateTitle(0);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        userListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the status view reaches here, and the adapter shows it only on the user's own row
        // that is not yet linked.
        if (view.getId() == R.id.tv_user_status) {
            LiveStatisticManager.getInstance().reportEvent("room|micpreviewfan");
            // Preview needs a layout manager from LinkVideoManager; without one it shows a toast
            // and stays in list mode.
            if (LinkVideoManager.getInstance().getLayoutManager() == null) {
                ToastUtils.showToastDefault("当前排麦状态出错!");
                return;
            }
            startPreview();
        }
    }

    public final void startPreview() {
        // onClick now routes the button to resetState instead of onButtonClick; buttonState itself
        // is left unchanged.
        mode = 1;
        if (previewView == null) {
            previewView = new TextureView(context);
            // Width is a third of the screen and the height keeps about a 9:16 ratio: for example,
            // 1080 px gives 360 × round(637.2) = 637.
            int vw = DeviceInfo.getInstance().getScreenWidth() / 3;
            int vh = Math.round(vw * 1.77f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vw, vh);
            params.gravity = Gravity.CENTER;
            previewView.setLayoutParams(params);
        }
        this.listContentView.setVisibility(View.GONE);
        // The parent check keeps a second startPreview from adding the same view twice.
        if (previewView.getParent() == null) {
            contentLayout.addView(previewView);
        }

        // Hands the texture to the shared streamer so its preview renders inside the dialog.
        QFInstanceStreamer.getInstance().getOrCreateStreamer().setPreviewView(previewView);
        titleView.setText("用户预览");
        applyButton.setText("取消预览");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Leaves the dialog in list mode with the preview detached, so the next show starts from
        // the list and list events find it visible.
        resetState();
    }

    /**
     * The first call adopts the given list as both userList and the adapter's data. Later calls
     * copy the entries into that existing list and notify. users must be non-null.
     */
    public final void setUsers(List<UserLinkMeta> users) {
        showListState();
        if (adapter == null) {
            userList = users;
            adapter = new UserLinkListAdapter(context, users);
            adapter.setListener(this);
            userListView.setAdapter(adapter);
        } else {
            userList.clear();
            userList.addAll(users);
            adapter.notifyDataSetChanged();
        }
        updateTitle(users.size());
    }

    public final void updateTitle(int count) {
        // Returns before onContentReady has set titleView.
        if (titleView == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder("与主播连麦");
        int countStart = builder.length();
        // For example, 3 users with maxLimit 0 give "(3/20)"; the count part is then drawn grey at
        // 14 dip, as the true flag means dip.
        builder.append("(" + count + "/" + (maxLimit > 0 ? maxLimit : 20) + ")");
        builder.setSpan(new ForegroundColorSpan(0xff999999), countStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), countStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);
    }

    /**
     * 有主播更新列表时要更新 userList
     */
    @Subscribe
    public void onUserLink(EventKeys.UserLinkEvent eventData) {
        UserLinkMeta meta = eventData.linkMeta;
        // 仅在列表可见时更新本地列表
        if (listContentView.getVisibility() == View.VISIBLE) {
            onUserLinkChanged(eventData.enabled, meta);
        }
    }

    /**
     * 主播更新列表时要更新 userList
     */
    public final void onUserLinkChanged(boolean enabled, Object data) {
        if (enabled) {
            showListState();
            UserLinkMeta meta = (UserLinkMeta) data;
            if (userList != null) {
                for (UserLinkMeta meta1 : userList) {
                    if (TextUtils.equals(meta.userId, meta1.userId)) {
                        return;
                    }
                }
                userList.add(meta);
                adapter.notifyDataSetChanged();
            } else {
                List<UserLinkMeta> users = new ArrayList<>();
                users.add(meta);
                setUsers(users);
            }
        } else {
            // 落选
            if (userList != null && userList.size() > 0) {
                String uid = ((UserLinkMeta) data).userId;
                int index = -1;
                for (UserLinkMeta meta : userList) {
                    if (TextUtils.equals(uid, meta.userId)) {
                        // UserLinkMeta shows no equals override, so indexOf compares by identity
                        // and returns this element's own index.
                        index = userList.indexOf(meta);
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                userList.remove(index);
                adapter.notifyDataSetChanged();
                if (userList.size() == 0) {
                    showEmptyState();
                }
                else {
                    showListState();
                }
            }
        }
        // Runs after any add or remove that went through, so the count and the user's button state
        // follow the change.
        updateTitle(userList == null ? 0 : userList.size());
        updateButtonState();
    }

    /**
     * Unlike resetState, this leaves mode and the list's visibility as they were.
     */
    public void removePreview() {
        if (previewView != null && previewView.getParent() != null) {
            contentLayout.removeView(previewView);
        }
        previewView = null;
    }
}
