/*
 * Runs the viewer-side panel for applying to video-link with the anchor: it fetches the queue of
 * linked users, keeps it in step with push events, and turns the current user's place in that
 * queue into one action button. The usual path is showSelfContent or reload, then loadUserList,
 * then updateUserList and refreshButtonState, which ends in setLinkStatus. A button click goes
 * through onClick to handleLinkAction and one of three requests. State shared between methods is
 * userList (the same list the adapter shows), linkOpen, maxLinkNum, linkStatus and viewMode. A
 * local camera preview can sit in surfaceContainer, and whether it has a child decides if hiding
 * the panel hides the whole layout.
 */
package com.sohu.qianfan.live.module.userlinkvideo.ui;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseAnimRelativeLayout;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.module.userlinkvideo.adapter.UserLinkListAdapter;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkListMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.live.control.LiveStatisticManager;
import app.live2.EventKeys;
import app.live2.RoomInfoManager;
import app.event.Dispatcher;
import app.runtime.DeviceInfo;
import app.runtime.GiftPanelCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.ui.widget.DividerItemDecoration;
import app.util.ToastUtils;
import app.net.ResponseCallback;
import linkvideo.LinkVideoManager;
import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 用户申请连麦面板
 */

public class UserLinkApplyLayout extends BaseAnimRelativeLayout
        implements View.OnClickListener,
        GiftPanelCallback {

    /**
     * Values for viewMode: kindClose means the list is shown and the button acts on linkStatus;
     * kindApply means a preview is shown and the button returns to the list.
     */
    public final int kindClose = 0;
    public final int kindApply = 1;

    //0:未登录， 1.可申请 2.已申请 3.连麦中 4.已禁麦
    public final int statusNone = 0;
    /**
     * These are constant variables, so the switch statements below can use them as case labels
     * even though they are instance fields.
     */
    public final int statusPending = 1;
    public final int statusCancel = 2;
    public final int statusEnd = 3;
    public final int statusBanned = 4;

    /**
     * Stays 0 until a load returns a non-empty list; updateLinkCount then shows 20 as the limit
     * instead.
     */
    public int maxLinkNum;

    public Context context;

    public int viewMode;

    public View titleView;

    public View backView; // 返回

    public RecyclerView userListView;
    public View contentView;
    public View selfContentView;
    public View emptyView;
    public View loadingView;
    public View errorView;
    public TextView linkNumText;
    public Button applyButton;

    public TextView titleText;

    public ViewGroup surfaceContainer; // 预览画面容器

    public UserLinkListAdapter adapter;

    public List<UserLinkMeta> userList;

    /**
     * The status last passed to setLinkStatus, which decides what handleLinkAction does on the
     * next click.
     */
    public int linkStatus;

    /**
     * False until the first successful load. For example, a logged-in user who opens the panel
     * before the list arrives gets statusBanned and a disabled button until loadUserList sets this
     * flag.
     */
    public boolean linkOpen;

    public UserLinkApplyLayout(Context context) {
        this(context, null);
    }

    public UserLinkApplyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final View createTextureView(Context context) {
        TextureView view = new TextureView(context);
        return view;
    }

    /**
     * The other two constructors delegate here, so inflation and view lookup run once per instance
     * whichever one is used.
     */
    public UserLinkApplyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(context);
    }

    //加载layout
    public final void inflateLayout(Context context) {
        // Inflates into this layout itself; initViews has to run afterwards because every
        // findViewById there depends on the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_user_link_apply, this);
        titleView = findViewById(R.id.user_link_apply_title);
        titleText = (TextView) findViewById(R.id.tv_user_link_title);
        backView = findViewById(R.id.v_link_self_back);
        backView.setOnClickListener(this);
        surfaceContainer = findViewById(R.id.rl_link_self_surface);
        initViews();
    }

    //初始化视图
    public final void initViews() {
        userListView = findViewById(R.id.rv_user_list);
        linkNumText = findViewById(R.id.tv_link_num);
        applyButton = findViewById(R.id.btn_user_link_apply);
        selfContentView = findViewById(R.id.rl_link_self_content);
        emptyView = findViewById(R.id.null_user_list);
        loadingView = findViewById(R.id.loading_user_list);
        errorView = findViewById(R.id.error_user_list);
        contentView = findViewById(R.id.rl_user_link_content);


        // A grid with one span gives a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        //单列的LayoutManager
        userListView.setLayoutManager(manager);

        userListView.addItemDecoration(new DividerItemDecoration(context, Color.LTGRAY));

        // Sets the counter text at once, so it reads "(0/20)" before any list is loaded.
        updateLinkCount(0);
        applyButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    /**
     * The apply button does two jobs: with viewMode kindClose it acts on linkStatus, and after
     * showPreview (kindApply) the same click returns to the list through showSelfContent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_link_apply:
                if (viewMode == kindClose) {
                    handleLinkAction(linkStatus);
                } else {
                    showSelfContent();
                }
                break;
            // The error view is the retry target after a failed load.
            case R.id.error_user_list:
                loadUserList();
                break;
            case R.id.v_link_self_back:
                hideSelfContent();
                break;
            default:
                break;
        }
    }

    /**
     * 处理连麦请求
     */
    public final void handleLinkAction(int linkStatus) {
        // statusBanned has no case, so a click in that state does nothing; setLinkStatus also
        // disables the button for it.
        switch (linkStatus) {
            case statusNone:
                // A user without a uid is sent to login and the panel is hidden.
                RoomInfoManager.getInstance().getUidOrLogin(context);
                setVisibility(View.GONE);
                break;
            case statusPending: //可申请
                LiveStatisticManager.getInstance().reportEvent("room|micstarfan");
                //判断权限
                PermissionManager.request(context, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                }, new PermissionManager.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        requestLinkApply();
                    }

                    @Override
                    public void onDenied(List<PermissionManager.NoPermission> deniedList) {
                        super.onDenied(deniedList);
                        StatReporter.reportAttach("deny|permission", new Gson().toJson(deniedList),
                                StatsParams.getInstance());
                        // The denial is reported even when the list is empty, but the guide dialog
                        // is shown only when something was actually denied; it casts context to
                        // Activity.
                        if (deniedList.isEmpty()) {
                            return;
                        }
                        PermissionGuideDialog.showActivityPermissionGuideDefault((Activity) context, requestedPermissions);
                    }

                    public void onCancel(@NonNull List<String> cancelPermissions) {

                    }
                });
                break;
            case statusCancel: //已申请
                //取消申请，请求后台
                LiveStatisticManager.getInstance().reportEvent("room|miclcancelfan");
                requestCancelLink();
                break;
            case statusEnd: //结束连麦
                // Despite the method name, this ends the current link on the server.
                retryLink();
                break;
        }
    }

    /**
     * 用户发起连麦, 申请连麦
     */
    public final void requestLinkApply() {
        // The button is disabled for the whole request so repeated taps cannot send it twice;
        // onFinish enables it again.
        applyButton.setEnabled(false);
        UserLinkApi.applyUserLink(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<UserPrePublishData>() {
            @Override
            public void onSuccess(@NonNull UserPrePublishData userLinkVideoData) throws Exception {
                ToastUtils.showToastDefault("申请连麦成功，主播可预览你的画面");
                // The publish data from the server is stored before the event is posted, so
                // listeners of "user_link_silence_publish" can read it.
                LinkVideoManager.getInstance().setPublishData(new PublishData(userLinkVideoData));
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_silence_publish"));
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int errorNo, @NonNull String errorMsg) throws Exception {
                ToastUtils.showToastDefault(errorMsg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }

    /**
     * Cancels an application that is still waiting, sending both the viewer's uid and the anchor's
     * uid. On success it posts "user_link_stop_publish"; the button is locked the same way as in
     * requestLinkApply.
     */
    public final void requestCancelLink() {
        applyButton.setEnabled(false);
        UserLinkApi.cancelUserLink(RoomInfoManager.getInstance().getUid2(), RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String dd) throws Exception {
                ToastUtils.showToastDefault("取消连麦成功");
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int errorNo, @NonNull String errorMsg) throws Exception {
                ToastUtils.showToastDefault(errorMsg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }

    /**
     * Ends an active link on the server, and only after that succeeds does it stop the local link
     * video. A failure leaves the local link running and shows a toast.
     */
    public final void retryLink() {
        applyButton.setEnabled(false);
        UserLinkApi.endUserLink(RoomInfoManager.getInstance().getUid2(), RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String dd) throws Exception {
                LinkVideoManager.getInstance().stopLinkVideo();
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onError(int errorNo, @NonNull String errorMsg) throws Exception {
                ToastUtils.showToastDefault(errorMsg);
            }

            @Override
            public void onFinish() {
                applyButton.setEnabled(true);
            }
        });
    }

    /**
     * With a preview child present, only the panel content and back button are hidden: the layout
     * stays visible and the container is set to 9 by 16 pixels without bottom alignment. Otherwise
     * the whole layout is hidden.
     */
    public final void hideSelfContent() {
        if (surfaceContainer.getChildCount() > 0) {
            selfContentView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
            // Passing 0 as the subject clears the ALIGN_PARENT_BOTTOM rule that showPreview adds.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.height = 16;
            params.width = 9;
            surfaceContainer.setLayoutParams(params);
        } else {
            selfContentView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    /**
     * Removes the preview views and hides their container; the whole layout is hidden only if the
     * list panel is not showing either.
     */
    public void clearSurface() {
        if (surfaceContainer != null) {
            surfaceContainer.removeAllViewsInLayout();
            surfaceContainer.setVisibility(View.GONE);
        }
        if (selfContentView.getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * A tap on an item's status view opens the preview, but only when LinkVideoManager has a
     * layout manager; otherwise it shows an error toast.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_user_status:
                LiveStatisticManager.getInstance().reportEvent("room|micpreviewfan");
                if (LinkVideoManager.getInstance().getLayoutManager() == null) {
                    ToastUtils.showToastDefault("当前排麦状态出错!");
                    return;
                }

                showPreview();
                break;
        }
    }

    /**
     * 展示连麦预览
     */
    public final void showPreview() {
        // Setting kindApply here is what makes the next apply-button click call showSelfContent
        // instead of handleLinkAction.
        viewMode = kindApply;
        contentView.setVisibility(View.GONE);
        surfaceContainer.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        // The preview container is brought back to the bottom of the parent, at full width and the
        // px_530 height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = getResources().getDimensionPixelSize(R.dimen.px_530);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceContainer.setLayoutParams(params);
        titleText.setText("用户预览");
        linkNumText.setVisibility(GONE);
        contentView.setVisibility(GONE);
        // The button text stays changed until showSelfContent calls refreshButtonState.
        applyButton.setText("取消预览");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    /**
     * 连麦列表变化通知
     */
    @Subscribe
    public void onUserLink(EventKeys.UserLinkEvent event) {
        // Events are dropped while the panel is hidden, loading or in error. In the loading case,
        // updateUserList clears and refills the list when the fetch returns, so an applied change
        // would be lost anyway.
        UserLinkMeta meta = event.linkMeta;
        // 面板未显示或列表未加载完成时不处理
        if (selfContentView.getVisibility() != View.VISIBLE || loadingView.getVisibility()
                == View.VISIBLE || errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        applyUserChange(event.enabled, meta);
    }

    /**
     * 刷新列表
     */
    public final void applyUserChange(boolean inList, Object obj) {
        // Adding skips a user whose userId is already listed and returns early without updating
        // the count or button. For example, with [A, B] and an add event for B nothing changes.
        // With a removal of "A", the list becomes [B] and the counter reads "(1/20)" while
        // maxLinkNum is 0.
        if (inList) {
            showUserList();
            //已在列表中，无视
            final UserLinkMeta meta = (UserLinkMeta) obj;
            if (userList != null) {
                for (UserLinkMeta tmp : userList) {
                    if (TextUtils.equals(meta.userId, tmp.userId)) {
                        return;
                    }
                }
                userList.add(meta);
                adapter.notifyDataSetChanged();
            } else {
                List<UserLinkMeta> newList = new ArrayList<>();
                newList.add(meta);
                updateUserList(newList);
            }
        } else {
            if (userList != null && userList.size() > 0) {
                //删除用户
                String userId = obj instanceof UserLinkMeta ? ((UserLinkMeta) obj).userId : (String) obj;
                UserLinkMeta remove = null;
                for (UserLinkMeta tmp : userList) {
                    if (TextUtils.equals(userId, tmp.userId)) {
                        remove = tmp;
                        break;
                    }
                }
                // An unknown userId returns before the counter and button are touched.
                if (remove == null) return;
                userList.remove(userList.indexOf(remove));
                adapter.notifyDataSetChanged();
                if (userList.size() == 0) {
                    showEmpty();
                } else {
                    showUserList();
                }
            }
        }
        updateLinkCount(userList == null ? 0 : userList.size());
        refreshButtonState();
    }

    /**
     * Without a uid the state is statusNone, or statusBanned if links are closed. A user found in
     * the list gets statusEnd when ifLink is 1 and statusCancel otherwise, whatever linkOpen is.
     * Anyone else gets statusPending, or statusBanned when links are closed.
     */
    public final void refreshButtonState() {
        String userId = RoomInfoManager.getInstance().getUid2();
        if (TextUtils.isEmpty(userId)) {
            setLinkStatus(linkOpen ? statusNone : statusBanned);
            return;
        }
        if (userList == null || userList.size() == 0) {
            setLinkStatus(linkOpen ? statusPending : statusBanned);
            return;
        }
        for (UserLinkMeta tmp : userList) {
            if (TextUtils.equals(tmp.userId, userId)) {
                if (tmp.ifLink == 1) {
                    setLinkStatus(statusEnd);
                } else {
                    setLinkStatus(statusCancel);
                }
                return;
            }
        }
        setLinkStatus(linkOpen ? statusPending : statusBanned);
    }

    /**
     * Switches back to list mode. An existing preview stays visible but is set to 9 by 16 pixels.
     * Calling refreshButtonState at the end replaces any "取消预览" text that showPreview set.
     */
    public final void showSelfContent() {
        viewMode = kindClose;
        setVisibility(View.VISIBLE);
        selfContentView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
            params.height = 16;
            params.width = 9;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            surfaceContainer.setLayoutParams(params);
        } else {
            surfaceContainer.setVisibility(View.GONE);
        }
        titleText.setText("与主播连麦");
        linkNumText.setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
        refreshButtonState();
    }

    /**
     * 拉取连麦列表
     */
    public final void loadUserList() {
        // A visible loading view means a fetch is already running, so a second call returns at
        // once.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoadingState();
        // The button is disabled while loading; on success refreshButtonState enables it again
        // unless the status is statusBanned.
        applyButton.setEnabled(false);
        UserLinkApi.getUserLinkList(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<UserLinkListMeta>() {
            @Override
            public void onSuccess(@NonNull UserLinkListMeta meta) throws Exception {
                // A null body returns before linkOpen is read, so the previous open flag stays.
                if (meta == null) {
                    showEmpty();
                    return;
                }
                // An empty result clears the current list but leaves maxLinkNum as it was.
                if (meta.userList == null || meta.userList.size() == 0) {
                    if (userList != null) {
                        userList.clear();
                    }
                    showEmpty();
                } else {
                    // maxLinkNum is set before updateUserList so the counter it writes uses the
                    // new limit.
                    maxLinkNum = meta.maxLimit;
                    updateUserList(meta.userList);
                }
                linkOpen = meta.ifOpenUserLink == 1;
                refreshButtonState();
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                // Despite its name, showLoading shows the clickable error view.
                showLoading();
            }

            @Override
            public void onError(int errorNo, @NonNull String errorMsg) throws Exception {
                showLoading();
            }
        });
    }

    /**
     * The first call keeps newList itself as userList and hands it to the adapter. Later calls
     * clear and refill that same list, so the adapter always holds the one list that
     * applyUserChange edits.
     */
    public final void updateUserList(List<UserLinkMeta> newList) {
        showUserList();
        //加载UI, 只有第一次创建使用
        if (adapter == null) {
            userList = newList;
            adapter = new UserLinkListAdapter(context, userList);
            adapter.setListener(this);
            userListView.setAdapter(adapter);
        } else {
            userList.clear();
            userList.addAll(newList);
            adapter.notifyDataSetChanged();
        }

        updateLinkCount(userList.size());
    }

    /**
     * statusNone and statusPending show the same text but act differently on click: the first
     * starts login, the second applies. Only statusBanned disables the button.
     */
    public final void setLinkStatus(int status) {
        linkStatus = status;
        String text;
        switch (status) {
            case statusNone: //未登录
                text = "申请连麦";
                break;
            case statusBanned: //已禁麦
                text = "已禁麦";
                break;
            case statusCancel: //已申请，可取消
                text = "取消连麦";
                break;
            case statusEnd: //连麦中，可结束
                text = "结束连麦";
                break;
            case statusPending: //可申请
                text = "申请连麦";
                break;
            default:
                text = "申请连麦";
                break;
        }
        applyButton.setText(text);
        applyButton.setEnabled(status != statusBanned);
    }

    /**
     * Formats "(size/limit)"; for example, size 3 with maxLinkNum 0 gives "(3/20)", and with
     * maxLinkNum 6 gives "(3/6)". The null check covers a layout that lacks the counter view.
     */
    public final void updateLinkCount(int size) {
        if (linkNumText == null) return;
        linkNumText.setText(
                "(" + size + "/" + (maxLinkNum > 0 ? maxLinkNum : 20) + ")");
    }

    /**
     * This method and the three below each leave exactly one of the list, empty, loading and error
     * views visible.
     */
    public final void showUserList() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.VISIBLE);
    }

    /**
     * Also resets the counter to 0 even when userList still holds entries.
     */
    public final void showEmpty() {
        updateLinkCount(0);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showLoadingState() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        userListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showLoading() {

        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
    }

    /**
     * 显示面板并重新拉取列表
     */
    public void reload() {
        // Shows the panel first and then fetches, so the loading view appears over the panel that
        // was just shown.
        showSelfContent();
        //请求列表
        loadUserList();
    }

    /**
     * 控制连麦面板是否显示
     */
    public void onLinkToggled(boolean start) {
        // Showing the panel triggers a fresh fetch; hiding it may keep the layout visible if a
        // preview exists, as described in hideSelfContent.
        if (start) {
            showSelfContent();
            //请求列表
            loadUserList();
        } else {
            hideSelfContent();
        }
    }


    /**
     * 连麦面板是否显示
     */
    public boolean isSelfContentShown() {
        // Reports the list panel only, not the layout itself, which can stay visible for a
        // preview.
        return selfContentView.getVisibility() == View.VISIBLE;
    }

    /**
     * The preview is a third of the screen width, with a height 1.77 times that; for example, a
     * width of 1080 gives 360 by 637. The view is added before showSelfContent so that its child
     * check sees it and keeps the container visible.
     */
    public void showLocalPreview() {
        View textureView = createTextureView(context);

        int size = DeviceInfo.getInstance().getScreenWidth() / 3;
        final int height = Math.round(size * 1.77f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, height);
        surfaceContainer.removeAllViewsInLayout();
        surfaceContainer.addView(textureView, layoutParams);

        showSelfContent();
        // The streamer gets the same TextureView that was just added, and preview starts only
        // after it is attached to the container.
        QFInstanceStreamer.getInstance().getOrCreateStreamer().setPreviewView((TextureView) textureView);
        QFInstanceStreamer.getInstance().getOrCreateStreamer().startPreview();
    }

    /**
     * The visibility recorded by pause and read once by resume.
     */
    private boolean shownBeforePause;

    /**
     * The panel steps aside while the viewer publishes, and comes back as it was on resume().
     */
    public void pause() {
        // Calls must pair: a second pause before resume records GONE from the first pause, and
        // resume then leaves the panel hidden.
        shownBeforePause = getVisibility() == VISIBLE;
        setVisibility(GONE);
    }

    /**
     * The flag is cleared afterwards, so a resume without a new pause does not show the panel
     * again.
     */
    public void resume() {
        if (shownBeforePause) {
            setVisibility(VISIBLE);
        }
        shownBeforePause = false;
    }
}
