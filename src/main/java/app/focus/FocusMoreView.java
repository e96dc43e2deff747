/*
 * Drives a recommend-to-follow panel that shows up to nine anchors in a three-column grid and
 * follows the ones the user selects. loadMoreAnchors fetches anchors into pendingAnchors.
 * fillShownAnchors then moves nine of them into shownAnchors, the list the adapter was built on,
 * so each "change" shows the next nine and a new fetch starts once fewer than nine remain.
 * onViewCreated must run before onCreate7, which uses addList, and onCreate7 must run before
 * onDetach, which attaches listeners to the adapter it creates. Closing and a successful follow
 * both hide the root view and post an Event to the activity.
 */
package app.focus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.focus.HomeFoucsFragment;
import com.sohu.qianfan.focus.ShowFocusMoreAdapter;

import app.runtime.Event;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.StringUtils;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class FocusMoreView extends BaseLifecycleDelegate implements View.OnClickListener, BaseRecyclerViewAdapter.ItemClickListener<HomePageAnchorBean> {

    /**
     * Event codes posted through dismissWithEvent: EVENT_CLOSE when the panel is closed,
     * EVENT_FOLLOWED after the follow request succeeds.
     */
    public static final int EVENT_CLOSE = 256;
    public static final int EVENT_FOLLOWED = 257;
    /**
     * Size of one batch in the grid; with three columns it fills three rows.
     */
    public static final int MAX_ITEMS = 9;

    public View rootView;
    public ImageView closeButton;
    public RecyclerView addList;
    public Button addButton;
    public TextView changeText;
    public TextView titleText;
    public View.OnClickListener changeListener;
    public View.OnClickListener addListener;
    public ShowFocusMoreAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate7; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same list.
     */
    public List<HomePageAnchorBean> shownAnchors;
    public GridLayoutManager layoutManager;
    /**
     * Pool of fetched anchors not yet shown; fillShownAnchors takes from its end.
     */
    public List<HomePageAnchorBean> pendingAnchors;

    public HomeFoucsFragment parentFragment;

    @Override
    public void onViewCreated(View view) {
        rootView = view.findViewById(R.id.layout_root);
        closeButton = view.findViewById(R.id.home_focus_close);
        addList = view.findViewById(R.id.home_focus_add_list);
        addButton = view.findViewById(R.id.home_focus_add);
        changeText = view.findViewById(R.id.home_focus_change);
        titleText = view.findViewById(R.id.tv_focus_title);
    }

    @Override
    public void onCreate7(Bundle savedInstanceState) {
        // The cast requires the host fragment to be a HomeFoucsFragment, otherwise it throws
        // ClassCastException.
        parentFragment = (HomeFoucsFragment) fragment;
        shownAnchors = new ArrayList<>();
        pendingAnchors = new ArrayList<>();
        adapter = new ShowFocusMoreAdapter(shownAnchors);
        layoutManager = new GridLayoutManager(activity, 3);
        addList.setLayoutManager(layoutManager);
        addList.setItemAnimator(null);
        addList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add listener is notified before the login check, so it fires even when the user
            // is sent to login instead of following.
            case R.id.home_focus_add:
                if (addListener != null) {
                    addListener.onClick(v);
                }
                if (UserPrefs.isLoggedIn()) {
                    submitFollows();
                } else {
                    LoginActivityDialog.startLoginActivity(activity);
                }
                break;
            case R.id.home_focus_change:
                if (changeListener != null) {
                    changeListener.onClick(v);
                }
                fillShownAnchors();
                break;
            case R.id.home_focus_close:
                closePanel();
                break;
        }
    }

    @Override
    public void onDetach() {
        // Clicks and the selection-driven enabling of the add button only work once this has run,
        // after onCreate7 has created the adapter.
        closeButton.setOnClickListener(FocusMoreView.this);
        changeText.setOnClickListener(FocusMoreView.this);
        addButton.setOnClickListener(FocusMoreView.this);
        adapter.setItemClickListener(FocusMoreView.this);
    }

    public void closePanel() {
        dismissWithEvent(EVENT_CLOSE);
    }

    public void hideRoot() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Hides the panel and starts a fetch; the panel becomes visible again only when
     * fillShownAnchors finds at least nine pooled anchors.
     */
    public void hideWhenEmpty() {
        rootView.setVisibility(View.GONE);
        loadMoreAnchors();
    }

    public void setChangeListener(View.OnClickListener clickListener) {
        changeListener = clickListener;
    }

    public void setAddListener(View.OnClickListener clickListener) {
        addListener = clickListener;
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public final void loadMoreAnchors() {
        QianfanApi.fetchHomeHot(new ResponseCallback<HomeMoreMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMoreMessageBean result) throws Exception {
                // A null anchor list leaves the pool and the grid untouched and does not show the
                // panel.
                if (result.getAnchors() == null) {
                    return;
                }
                pendingAnchors.clear();
                pendingAnchors.addAll(result.getAnchors());
                // An empty response hides the panel; fillShownAnchors below still runs and, with
                // fewer than nine pooled, requests again.
                if (pendingAnchors.isEmpty()) {
                    hideRoot();
                }
                fillShownAnchors();
            }

            @Override
            public void onErrorOrFail() {
                // A failed fetch goes through the close button, which reaches closePanel through
                // the listener set in onDetach.
                closeButton.performClick();
            }
        });
    }

    public final void fillShownAnchors() {
        // With fewer than nine pooled anchors nothing is shown and a fetch starts; its success
        // path calls back here, so the grid changes only once a response holds at least nine.
        if (pendingAnchors.size() < MAX_ITEMS) {
            loadMoreAnchors();
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        shownAnchors.clear();
        // Removing from the end keeps the indices below i valid. Example: with 20 pooled, indices
        // 19 to 11 are shown and 11 remain; the next change shows 10 to 2 and leaves 2; the one
        // after that starts a fetch. Since at least nine are pooled here, the loop always reaches
        // nine and notifies the adapter.
        for (int i = pendingAnchors.size() - 1; i >= 0; i--) {
            HomePageAnchorBean bean = pendingAnchors.remove(i);
            shownAnchors.add(bean);
            if (shownAnchors.size() == MAX_ITEMS) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, HomePageAnchorBean data, Object[] objects) {
        switch (view.getId()) {
            case R.id.more_focus_root:
                // The add button is enabled only while at least one anchor is selected in the
                // adapter.
                if (adapter.getSelectedUids().size() == 0) {
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
                break;
        }
    }

    public void dismissWithEvent(int flag) {
        hideRoot();
        activity.postEvent(new Event(flag));
    }

    public final void submitFollows() {
        final List<String> uids = adapter.getSelectedUids();
        StatReporter.reportAttach("followtab|reconmendfollow", String.valueOf(uids.size()), StatsParams.getInstance());
        // The selected uids are joined into one string, so all of them are followed by a single
        // request.
        QianfanApi.addFocus(StringUtils.join(uids), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                super.onSuccess(result);
                // The stored focus count is seeded only when it is zero, set to the number just
                // followed; a nonzero count is left as it is.
                if (UserPrefs.loadUserInfo().getFocusCount() == 0) {
                    UserPrefs.saveFocusCount(uids.size());
                }
                if (parentFragment != null) {
                    parentFragment.resetAndLoad();
                }
                dismissWithEvent(EVENT_FOLLOWED);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the panel stays open with its selection, and only a toast is shown.
                ToastUtils.showToastDefault("关注失败");
            }
        });
    }

    @Override
    public void onResume5() {
        // Closing here hides the panel and posts EVENT_CLOSE each time onResume5 runs.
        closePanel();
    }

}
