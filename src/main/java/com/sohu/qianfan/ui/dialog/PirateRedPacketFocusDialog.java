/*
 * Shows a centered, full-screen dialog with a three-column grid of recommended anchors that the
 * user can follow at once or swap for another batch. show() starts a request, and the response
 * fills pendingAnchors. refreshAnchors then moves nine of them into shownAnchors, the list the
 * adapter renders, so the change button uses up pending entries until fewer than nine remain and
 * then fetches again. The content, loading and error layouts are switched so that one of them is
 * visible. Following sends the adapter's selected uids in one request and passes shownAnchors to
 * the optional AnchorsListener.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.focus.ShowFocusMoreAdapter;
import app.net.ResponseCallback;
import app.util2.StringUtils;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import java.util.ArrayList;
import java.util.List;
import app.util.UserPrefs;

@NBSInstrumented
public class PirateRedPacketFocusDialog extends BaseGravityDialog implements android.view.View.OnClickListener {
    /**
     * Size of one batch; with the three-column grid set in onContentReady, nine entries fill three
     * rows.
     */
    private static final int SHOW_COUNT = 9;
    private View changeButton;
    private RecyclerView addList;
    private View closeButton;
    private ShowFocusMoreAdapter adapter;
    private View addButton;
    private GridLayoutManager layoutManager;
    /**
     * The adapter holds this list instance, so every grid update clears and refills it in place
     * and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<HomePageAnchorBean> shownAnchors;
    /**
     * Fetched anchors that are not yet shown; refreshAnchors takes them from the end of the list.
     */
    private List<HomePageAnchorBean> pendingAnchors;
    /**
     * Only the first load switches to the loading layout; later loads leave the current layout on
     * screen until the response arrives.
     */
    private boolean firstLoad = true;
    private View contentLayout;
    private View loadingLayout;
    private View errorLayout;
    private AnchorsListener listener;

    public PirateRedPacketFocusDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_pirate_red_packet_focus;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_25;
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        setCanceledOnTouchOutside(true);
        // Checked after super.setupWindow, so a dialog without a window fails here with an
        // exception.
        if (getWindow() == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
    }

    @Override
    public void onContentReady(View view) {
        contentLayout = view.findViewById(R.id.content);
        loadingLayout = view.findViewById(R.id.loading_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        errorLayout.findViewById(R.id.error_view).setOnClickListener(this);
        closeButton = view.findViewById(R.id.focus_close);
        closeButton.setOnClickListener(this);
        addList = (RecyclerView) view.findViewById(R.id.focus_add_list);
        addButton = view.findViewById(R.id.focus_add);
        addButton.setOnClickListener(this);
        changeButton = view.findViewById(R.id.focus_change);
        changeButton.setOnClickListener(this);
        shownAnchors = new ArrayList<>();
        pendingAnchors = new ArrayList<>();
        adapter = new ShowFocusMoreAdapter(shownAnchors);
        layoutManager = new GridLayoutManager(context, 3);
        addList.setLayoutManager(layoutManager);
        addList.setItemAnimator(null);
        addList.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Every show issues a new request; loadAnchors uses the layouts found in onContentReady,
        // so those have to be set before this runs.
        loadAnchors();
        super.show();
    }

    private void loadAnchors() {
        if (firstLoad) {
            firstLoad = false;
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        LiveApi.getMoreAnchors(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) throws Exception {
                HomeMoreMessageBean b = (HomeMoreMessageBean) data;
                // A response without an anchor list counts as a failure and shows the error
                // layout.
                if (b.getAnchors() != null) {
                    pendingAnchors.clear();
                    pendingAnchors.addAll(b.getAnchors());
                    // An empty list hides the dialog; execution still continues into the
                    // fewer-than-nine branch below, which empties the grid and makes the content
                    // layout visible.
                    if (pendingAnchors.isEmpty()) {
                        hide();
                    }
                    // With fewer than nine anchors, say 5, all five are shown at once and
                    // pendingAnchors is emptied, so the next change click finds too few pending
                    // and fetches again; nine or more go through refreshAnchors.
                    if (pendingAnchors.size() < SHOW_COUNT) {
                        shownAnchors.clear();
                        shownAnchors.addAll(pendingAnchors);
                        pendingAnchors.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshAnchors();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    showError();
                }
            }

            @Override
            public void onErrorOrFail() {
                showError();
            }
        });
    }

    private void showError() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void followAll() {
        final List<String> anchors = adapter.getSelectedUids();
        LiveApi.focusAnchors(StringUtils.join(anchors), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) throws Exception {
                super.onSuccess(data);
                // The stored focus count is replaced only while it is still zero, and then it
                // becomes the number of uids sent; for example, 4 selected anchors set it to 4.
                if (UserPrefs.loadUserInfo().getFocusCount() == 0) {
                    UserPrefs.saveFocusCount(anchors.size());
                }
                if (listener != null) {
                    // The listener receives the whole shownAnchors list, not only the selected
                    // uids.
                    listener.onAnchorsChanged(shownAnchors);
                }
                ToastUtil.show("关注成功");
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtil.show("关注失败");
            }
        });
    }

    private void refreshAnchors() {
        // When pendingAnchors can no longer fill a batch, a new request refills it instead.
        if (pendingAnchors.size() < SHOW_COUNT) {
            loadAnchors();
            return;
        }
        shownAnchors.clear();
        // Walks backwards from the last index, removing each entry, and stops at nine; the size
        // check above guarantees nine exist. Example: 20 pending gives indices 19 down to 11 in
        // that order and leaves 11; the next call takes 10 down to 2 and leaves 2; the call after
        // that reloads.
        for (int i = pendingAnchors.size() - 1; ; i--) {
            HomePageAnchorBean anchor = pendingAnchors.remove(i);
            shownAnchors.add(anchor);
            if (shownAnchors.size() == SHOW_COUNT) {
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.focus_close:
                dismiss();
                break;
            case R.id.focus_add:
                // Following needs a login; otherwise the login screen opens and no request is
                // sent.
                if (UserPrefs.isLoggedIn()) {
                    followAll();
                } else {
                    LoginActivityDialog.startLoginActivity(context);
                }
                break;
            case R.id.focus_change:
                refreshAnchors();
                break;
            case R.id.error_view:
                loadAnchors();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setListener(AnchorsListener listener) {
        this.listener = listener;
    }

    /**
     * Called after a successful follow request with the dialog's current shownAnchors list.
     */
    public interface AnchorsListener {
        void onAnchorsChanged(List<HomePageAnchorBean> follows);
    }
}
