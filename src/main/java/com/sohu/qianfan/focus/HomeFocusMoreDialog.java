/*
 * Shows recommended anchors in a three-column grid, nine at a time, and follows the ones the user
 * selects in one request. showDialog passes the uids of already-followed anchors as arguments,
 * which onCreate reads; onActivityCreated then builds the lists and adapter and starts the first
 * fetch. Each successful fetch refills pendingAnchors with the filtered response, and changeBatch
 * moves up to nine of them into selectedAnchors, fetching again when too few remain. Item clicks
 * and batch changes re-check the follow button against the adapter's selection, and a successful
 * follow sets followChanged and closes the dialog.
 */
package com.sohu.qianfan.focus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.StringUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.HomeFocusLiveBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFocusMoreDialog extends BaseDialogFragment implements View.OnClickListener,BaseRecyclerViewAdapter.ItemClickListener<HomePageAnchorBean> {

    public static final String TAG = HomeFocusMoreDialog.class.getSimpleName();
    public RecyclerView addList;
    public Button addButton;
    public ShowFocusMoreAdapter adapter;
    /**
     * selectedAnchors is the list the adapter displays; pendingAnchors holds fetched anchors not
     * yet shown, and batches are taken from its end. Both are created in setupRecycler and are
     * null before it runs.
     */
    public List<HomePageAnchorBean> selectedAnchors, pendingAnchors;
    /**
     * Uids taken from the arguments; it stays null when the caller gave no anchors, and
     * filterExcluded then keeps every fetched anchor.
     */
    public List<String> excludeUids;
    public GridLayoutManager layoutManager;
    public View rootView2;
    public MultiStateView multiStateView;
    public static final int MAX_ANCHORS = 9;
    /**
     * Becomes true only after addFocus succeeds and is reset by setupRecycler; callers read it
     * through isFollowChanged.
     */
    public boolean followChanged = false;
    /**
     * True from a successful fetch until changeBatch shows it, so a fresh response is shown even
     * when it holds fewer than MAX_ANCHORS anchors.
     */
    private boolean anchorsFetched;
    public static final String FOCUS_ANCHORS_KEY = "KEY_FOCUS_ANCHORS";
    public TextView changeButton;
    public ImageView closeButton;

    /**
     * Returns null and shows nothing when the context is not a FragmentActivity or the activity is
     * finishing; otherwise it adds the dialog under TAG and returns it.
     */
    public static HomeFocusMoreDialog showDialog(Context context, List<HomeFocusLiveBean> focusAnchors) {
        if (!(context instanceof FragmentActivity)) return null;
        FragmentActivity mCurrActivity = (FragmentActivity) context;
        if (mCurrActivity.isFinishing()) return null;
        HomeFocusMoreDialog dialog = new HomeFocusMoreDialog();
        if (focusAnchors != null && focusAnchors.size() > 0) {
            ArrayList<String> focusList = new ArrayList<>();
            for (HomeFocusLiveBean bean : focusAnchors) {
                focusList.add(bean.getUid());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(FOCUS_ANCHORS_KEY, focusList);
            dialog.setArguments(bundle);
        }
        dialog.setCancelable(true);
        FragmentTransaction transaction = mCurrActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, TAG);
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void initViews() {
        rootView2 = findView(R.id.layout_root);
        closeButton = (ImageView) findView(R.id.home_focus_close);
        addList = (RecyclerView) findView(R.id.home_focus_add_list);
        addButton = (Button) findView(R.id.home_focus_add);
        changeButton = (TextView) findView(R.id.home_focus_change);
        multiStateView = (MultiStateView) findView(R.id.home_focus_more_multiview);
        multiStateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int oldState) {

            }

            @Override
            public void onStateInflated(int stateType, @NonNull View rootView) {
                // 1: error state
                if (stateType == 1) {
                    rootView.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAnchors();
                        }
                    });
                }
            }
        });
        closeButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_homefocus_more;
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams params) {
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.applyWindowParams(window, params);
        // The dim amount is set after the superclass has adjusted the params, so 0.5 is the value
        // written back by setAttributes.
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    /**
     * 换一批时执行。
     */
    public final void changeBatch() {
        // A freshly fetched list shorter than MAX_ANCHORS is shown as it is, so it is not fetched
        // again and again.
        if (pendingAnchors.size() >= MAX_ANCHORS || anchorsFetched) {
            anchorsFetched = false;
            rootView2.setVisibility(View.VISIBLE);
            selectedAnchors.clear();
            // Walks pendingAnchors from its last index and removes as it goes, so removal never
            // shifts indices still to visit and the batch is in reverse response order. With 20
            // pending, indices 19 down to 11 are moved and 11 remain; the next call moves 10 down
            // to 2, leaving 2, and the call after that fetches again because 2 is below
            // MAX_ANCHORS and no fresh fetch is pending.
            int lastPos = pendingAnchors.size() -1;
            while(lastPos >= 0){
                HomePageAnchorBean remove = pendingAnchors.remove(lastPos);
                selectedAnchors.add(remove);
                if(selectedAnchors.size() ==MAX_ANCHORS){
                    break;
                }
                lastPos--;
            }
            adapter.notifyDataSetChanged();
            updateFollowButton();
        } else {
            // The success handler of this fetch calls back into changeBatch with anchorsFetched
            // set.
            loadAnchors();
        }
    }

    /**
     * 过滤掉已关注主播
     * @param list 推荐主播列表
     */
    public final List<HomePageAnchorBean> filterExcluded(List<HomePageAnchorBean> list) {
        // Removes from the list it is given, so the caller's list is changed in place and
        // returned.
        if (excludeUids == null)
            return list;
        for (String uid : excludeUids) {
            for (HomePageAnchorBean bean : list) {
                if (TextUtils.equals(bean.getUid(), uid)) {
                    // At most one anchor is removed per excluded uid, and the break leaves the
                    // inner loop right after the list changes, before its iterator is used again.
                    list.remove(bean);
                    break;
                }
            }
        }
        return list;
    }

    public final void setupRecycler() {
        followChanged = false;
        selectedAnchors = new ArrayList<>();
        pendingAnchors = new ArrayList<>();
        // The adapter is built over selectedAnchors itself, so changeBatch only refills that list
        // and calls notifyDataSetChanged.
        adapter = new ShowFocusMoreAdapter(selectedAnchors);
        layoutManager = new GridLayoutManager(context, 3);
        addList.setLayoutManager(layoutManager);
        addList.setItemAnimator(null);
        addList.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }


    /**
     * 加载所有主播
     */
    public final void loadAnchors() {
        // 3: loading state
        if (adapter.getItemCount() <= 0)
            multiStateView.setViewState(3);
        // The loading state is shown only while the grid is empty, so a batch change keeps the
        // current anchors on screen during the request.
        QianfanApi.fetchHomeHot(new ResponseCallback<HomeMoreMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMoreMessageBean bean) throws Exception {
                if (bean.getAnchors() != null) {
                    pendingAnchors.clear();
                    pendingAnchors.addAll(filterExcluded(bean.getAnchors()));
                    // Setting the flag before changeBatch makes it show this response however
                    // short it is instead of fetching again; an empty filtered list gives an empty
                    // grid.
                    anchorsFetched = true;
                    multiStateView.setViewState(0);
                    changeBatch();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The error state, with its retry view, appears only when nothing is shown; a
                // failed refresh keeps the current batch.
                if (adapter.getItemCount() <= 0)
                    multiStateView.setViewState(1);
            }
        });
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, HomePageAnchorBean data, Object[] payloads) {
        if (view.getId() == R.id.more_focus_root) {
            updateFollowButton();
        }
    }

    public final void followAll() {
        final List anchors = adapter.getSelectedUids();
        StatReporter.report(101004, 101,
                StatReporter.ParamBuilder.obtain().put("num", anchors.size() + "").toJsonAndRecycle());
        QianfanApi.addFocus(StringUtils.join(anchors), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                // The stored focus count is set only when it is zero, to the number just followed;
                // a non-zero count is left unchanged.
                if (UserPrefs.loadUserInfo().getFocusCount() == 0)
                    UserPrefs.saveFocusCount(anchors.size());
                followChanged = true;
                ToastUtils.showToastDefault("关注成功");
                HomeFocusMoreDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("关注失败,请重试");
            }
        });
    }


    public boolean isFollowChanged() {
        return followChanged;
    }

    public final void updateFollowButton() {
        if (adapter.getSelectedUids().size() == 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupRecycler must run first: loadAnchors reads the adapter, and its success path fills
        // the lists created there.
        setupRecycler();
        loadAnchors();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_focus_add:
                if (UserPrefs.isLoggedIn()) {
                    followAll();
                } else {
                    LoginActivityDialog.startLoginActivity(context);
                }
                break;
            case R.id.home_focus_change:
                StatReporter.report(101005, 101, "");
                changeBatch();
                break;
            case R.id.home_focus_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, so excludeUids is set before the first fetch filters the
        // response.
        if (getArguments() != null && getArguments().containsKey(FOCUS_ANCHORS_KEY)) {
            excludeUids = getArguments().getStringArrayList(FOCUS_ANCHORS_KEY);
        }
    }
}
