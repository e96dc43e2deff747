/*
 * Shows the anchor the fans who asked to link video, with a switch that turns fan linking on or
 * off for the room. Attaching or becoming visible calls loadUserList, which fetches the list
 * through UserLinkApi, fills or empties the list, and syncs the switch with the server's open flag
 * (1 means open) and with RoomInfoManager. Each show method makes one of the loading, error, empty
 * and list panels visible and hides the other three. A visible loading panel doubles as a busy
 * flag that blocks overlapping loads. EventBus UserLinkEvents add or remove single fans only while
 * the list panel is up, and row clicks connect, disconnect or preview a fan.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkListMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;

import app.util.ToastUtils;

import app.event.Dispatcher;

import app.linkui.UserLinkAdapter;

import app.live2.EventKeys;

import app.live2.RoomInfoManager;

import app.linkvideo2.TaskScheduler;


import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import linkvideo.LinkVideoManager;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;

import session.LinkVideoSession;

/**
 * 连麦粉丝列表
 */
public class LinkMine2FansLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView tvLinkNum;
    public TextView tvLinkStatus;
    public SwitchCompat toggleSwitch;
    public PullToRefreshListView userListView;
    /**
     * After any show call, only one of nullUserView, loadingView, errorView and userListView is
     * visible; loadUserList also reads loadingView's visibility as its in-flight flag.
     */
    public View nullUserView;
    public View loadingView;
    public View errorView;
    /**
     * Same instance the adapter holds once it is created; later updates clear and refill it in
     * place so the adapter sees them.
     */
    public List<UserLinkMeta> userList;

    public UserLinkAdapter userAdapter;

    /**
     * Local copy of whether fans may link; written to RoomInfoManager on each change and drawn by
     * updateToggleState.
     */
    public boolean linkOpen;
    /**
     * True while a setUserLinkOpen request is pending; switch clicks are ignored until onFinish
     * clears it.
     */
    public boolean toggling;
    public Context context;
    /**
     * Seat limit from the last non-empty list response; 0 or below makes updateLinkCount show 20
     * instead.
     */
    public int maxLimit;

    public LinkMine2FansLayout(Context context) {
        this(context, null);
    }

    public LinkMine2FansLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkMine2FansLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_mine_fans, this);
        tvLinkNum = findViewById(R.id.tv_link_num);
        tvLinkStatus = findViewById(R.id.tv_link_status);
        toggleSwitch = findViewById(R.id.btn_user_link_toggle);
        userListView = findViewById(R.id.prl_link_user_list);
        nullUserView = findViewById(R.id.null_user_list);
        loadingView = findViewById(R.id.loading_user_list);
        errorView = findViewById(R.id.error_user_list);
        errorView.setOnClickListener(this);
        toggleSwitch.setOnClickListener(this);
        // 初始化为和链接状态一致
        linkOpen = getBaseDataService().isUserLinkSupport();
        // 更新UI
        updateToggleState();
    }

    /**
     * Returns at once if a load is already showing the loading panel, so attach and visibility
     * triggers arriving together send only one request.
     */
    public final void loadUserList() {
        if (loadingView.getVisibility() == VISIBLE) {
            return;
        }
        showLoadingView();
        UserLinkApi.getUserLinkList(getBaseDataService().getAnchorUid(), new ResponseCallback<UserLinkListMeta>() {

            @Override
            public void onSuccess(@NonNull UserLinkListMeta data) throws Exception {
                // A null response shows the empty panel and returns before the open-flag sync
                // below, so the switch keeps its old state.
                if (data == null) {
                    showEmptyView();
                    return;
                }
                // An empty response clears the held list in place so later UserLinkEvents start
                // from nothing; maxLimit keeps its previous value in this case.
                if (data.userList == null || data.userList.size() == 0) {
                    if (userList != null) {
                        userList.clear();
                    }
                    showEmptyView();
                } else {
                    maxLimit = data.maxLimit;
                    showUserList(data.userList);
                }
                // 设置状态
                linkOpen = data.ifOpenUserLink == 1;
                // 设置状态
                getBaseDataService().setUserLinkSupport(linkOpen);
                // 更新开关
                updateToggleState();
            }

            @Override
            public void onErrorOrFail() {
                // Failure only swaps to the error panel, whose click retries; linkOpen and the
                // switch are left as they were.
                super.onErrorOrFail();
                showErrorView();
            }
        });
    }

    public final void showErrorView() {
        errorView.setVisibility(VISIBLE);
        nullUserView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        userListView.setVisibility(GONE);
    }

    public final void showLoadingView() {
        nullUserView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        userListView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public final void showEmptyView() {
        // Resets the counter text to 0 out of the limit before showing the empty panel.
        updateLinkCount(0);
        nullUserView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        userListView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes this view to Dispatcher with the default EventBus on attach, paired with
        // postUpdate on detach, around the @Subscribe handler onUserLink.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        // 获取列表
        loadUserList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_link_toggle:
                if (toggling) {
                    return;
                }
                // Set before the request and cleared only in onFinish, so double taps during the
                // request send nothing more.
                toggling = true;
                // Asks for the opposite of the current state, but linkOpen flips only in
                // onSuccess; since the SwitchCompat toggles its own checked state on click,
                // onFinish redraws it from linkOpen, snapping it back if the request did not
                // succeed.
                UserLinkApi.setUserLinkOpen(!linkOpen, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        linkOpen = !linkOpen;
                        getBaseDataService().setUserLinkSupport(linkOpen);
                    }

                    @Override
                    public void onFinish() {
                        toggling = false;
                        updateToggleState();
                    }
                });
                break;
            case R.id.error_user_list:
                // The error panel is clickable and retries the load.
                loadUserList();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Branches on the id of the clicked child view: the link button and the delete text
        // connect or disconnect, the preview text fetches the fan's stream.
        switch (view.getId()) {
            case R.id.btn_link_toggle:
            case R.id.tv_delete:
                // 连接或者断开连接
                if (userList != null && userList.size() > position) {
                    final UserLinkMeta user = userList.get(position);
                    // A fan with ifLink 1 is already linked, so either button calls
                    // setMuted(false) and opens the cancel dialog; otherwise the link button sends
                    // type 1 and the delete text sends type 0.
                    if (user.ifLink == 1) {
                        LinkVideoManager.getInstance().setMuted(false);
                        LinkVideoManager.getInstance().showCancelDialog(context);
                    } else {
                        connectUser(view, view.getId() == R.id.btn_link_toggle ? 1 : 0, user);
                    }
                }
                break;
            case R.id.tv_link_fans_preview:
                // Preview is refused with a toast while a link layout is active; this return also
                // skips refreshLayouts.
                if (LinkVideoManager.getInstance().isLinkLayoutActive()) {
                    ToastUtils.showToastDefault("连麦中不支持预览其他画面");
                    return;
                }
                if (userList != null && userList.size() > position) {
                    final UserLinkMeta item = userList.get(position);
                    UserLinkApi.getLinkStreamInfo(item.userId, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String data) throws Exception {
                            // Missing flvUrl or streamName become empty strings through optString;
                            // the result goes to notifyLinkEvent with type 1 and the fan's id.
                            JSONObject jsonObj = new JSONObject(data);
                            String flvUrl = jsonObj.optString("flvUrl");
                            String streamName = jsonObj.optString("streamName");
                            PreLoadInfo preLoadInfo = new PreLoadInfo();
                            preLoadInfo.setrUrl(flvUrl);
                            preLoadInfo.streamName = streamName;
                            LinkVideoManager.getInstance().notifyLinkEvent(preLoadInfo, 1,
                                    item.userId);
                        }
                    });

                }
            default:
        }
        // Reached after every branch except the early preview return, the preview case arriving
        // here through default.
        userAdapter.refreshLayouts();
    }

    public final void connectUser(final View view, final int type, final UserLinkMeta user) {
        // Disables the clicked view before the request so it cannot be pressed again while the
        // connect is pending.
        view.setEnabled(false);
        UserLinkApi.connectUser(user.userId, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                // Stores the response's token field in LinkVideoSession; JSONObject.get throws if
                // the key is absent, which ends onSuccess before any UI change.
                LinkVideoSession.tencentToken = new JSONObject(data).get("tencentToken").toString();
                // Type 1 relabels the button as linking and schedules a delayed toast through
                // TaskScheduler; type 0 removes this exact object from the list and redraws.
                if (type == 1) {
                    ((TextView) view).setText("连麦中");
                    TaskScheduler.getInstance().schedule(80, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastDefault("粉丝异常下线");
                        }
                    }, 8000L);
                } else {
                    userList.remove(user);
                    refreshUserList();
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                ToastUtils.showToastDefault(message);
            }
        });
    }

    @Subscribe
    public void onUserLink(EventKeys.UserLinkEvent event) {
        UserLinkMeta user = event.linkMeta;
        // Events are dropped unless this layout is visible and neither the loading nor the error
        // panel shows; a fan missed this way appears on the next fetch.
        if (getVisibility() == VISIBLE && loadingView.getVisibility() != VISIBLE && errorView.getVisibility
                () != VISIBLE) {
            // 监听状态变化
            if (event.enabled) {
                // Builds a new list because showUserList clears userList before copying; a fan
                // whose userId is already present returns with no change, otherwise e.g. [A, B]
                // plus C gives [A, B, C].
                List<UserLinkMeta> newList = new ArrayList<>();
                if (userList != null) {
                    for (UserLinkMeta meta : userList) {
                        if (TextUtils.equals(user.userId, meta.userId)) {
                            return;
                        }
                    }
                    newList.addAll(userList);
                }
                newList.add(user);
                showUserList(newList);
            } else if (userList != null && userList.size() > 0) {
                // Matches by userId rather than by object, then removes by index; an id not in the
                // list returns without touching the UI.
                int index = -1;
                for (UserLinkMeta meta : userList) {
                    if (TextUtils.equals(user.userId, meta.userId)) {
                        index = userList.indexOf(meta);
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                userList.remove(index);
                refreshUserList();
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors, so only this view's own change to VISIBLE
        // reloads the list.
        if (changedView == this && visibility == VISIBLE) {
            // 显现时加载列表
            loadUserList();
        }
    }

    public final void showUserListView() {
        nullUserView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        userListView.setVisibility(VISIBLE);
    }

    public final void showUserList(List<UserLinkMeta> newList) {
        showUserListView();
        // The first call adopts newList as userList and wires the adapter and click listener;
        // later calls copy into the existing list.
        if (userAdapter == null) {
            userList = newList;
            userAdapter = new UserLinkAdapter(context, userList);
            userListView.setAdapter(userAdapter);
            userAdapter.setOnItemClickListener(this);
        } else {
            userList.clear();
            userList.addAll(newList);
            userAdapter.notifyDataSetChanged();
        }
        // 更新数目
        updateLinkCount(userList.size());
    }

    public final void updateLinkCount(int i) {
        if (tvLinkNum != null) {
            // For example 3 fans with maxLimit 0 reads 连麦人数(3/20), and with maxLimit 6 reads
            // 连麦人数(3/6).
            tvLinkNum.setText("连麦人数(" + i + "/" + (maxLimit <= 0 ? 20 : maxLimit) + ")");
        }
    }

    /**
     * Needs userList and userAdapter to exist, which holds for its callers since they just removed
     * a row from a shown list.
     */
    public final void refreshUserList() {
        if (userList.size() == 0) {
            userAdapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            // Passes a copy because showUserList clears userList before addAll; passing userList
            // itself would leave it empty.
            showUserList(new ArrayList<>(userList));
        }
    }

    public final void updateToggleState() {
        toggleSwitch.setChecked(linkOpen);
        tvLinkStatus.setText(linkOpen ? "开启" : "关闭");
    }

    /**
     * All room state reads and writes in this layout go through the RoomInfoManager singleton.
     */
    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }
}
