/*
 * Lists a user's community posts in a paged list and handles the actions on each row. initData
 * builds the list and its adapter and loads page 1 through loadData6. The reply fills commentList,
 * advances page and stops load-more once total is reached; load-more requests and event 9 call
 * loadData6 again. Row taps can delete a post after a confirm dialog or play its video. A
 * logged-in user can also open the post's comments (request 770) or gifts (771), or toggle a like.
 * onActivityResult copies changed counts from the returned bean onto the matching post, or, for
 * 772, puts a new post at the top.
 */
package com.sohu.qianfan.space.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.CummunityPratVideo;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.adapter.SpaceCummunityAdapter;
import com.sohu.qianfan.space.view.VideoLayout;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.DebounceGuard;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.stat.StatReporter;

import app.runtime.Event;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.net.Response;
import app.net.ResponseCallback;

import ui.scroll.ViewProvider;

import com.sohu.qianfan.base.view.ConfirmDialog;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpaceCummunityFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, ViewProvider {

    public SpaceCummunityAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Passed to the adapter in initData; loadData6 and onActivityResult change it and then notify
     * the adapter.
     */
    public List<CummunityBean> commentList;

    /**
     * Set by event 3 and null until then; only its roomId is read, for the gift screen.
     */
    public SpaceHeadBean headBean;
    public String uid;
    /**
     * Post count from the last reply's total field; load-more ends once commentList holds this
     * many.
     */
    public int total = 0;
    /**
     * Next page to request: reset to 1 by event 9 and raised by one after each successful reply.
     */
    public int page = 1;

    /**
     * The uid stored here is read back in onCreate.
     */
    public static SpaceCummunityFragment newInstance(String uid) {
        SpaceCummunityFragment fragment = new SpaceCummunityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_UID", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getArguments().getString("BUNDLE_UID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_cummunity, container, false);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.cummunity_list);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        registerActivityListener(this);
    }

    /**
     * The text depends on whether the viewed uid is the logged-in user, while both cases use the
     * same picture.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_spacecummunity_empty, recyclerView, false);

        TextView emptyTv = emptyView.findViewById(R.id.empty_tv);

        if (TextUtils.equals(uid, UserPrefs.getUserId())) {
            emptyTv.setText("快发布你的第一条动态吧");
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_space_dynamic_visitor_empty);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the picture would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyTv.setCompoundDrawables(null, drawable, null, null);
        }else {
            emptyTv.setText("主播暂无动态哦");
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_space_dynamic_visitor_empty);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyTv.setCompoundDrawables(null, drawable, null, null);
        }

        return emptyView;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerActivityListener in onActivityCreated.
        unregisterActivityListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, which also shows counts that onActivityResult changed without a
        // notify.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            case 3:
                headBean = (SpaceHeadBean) event.payload;
                break;
            case 9:
                // Only the visible fragment reloads, and it restarts at page 1 so that the reply
                // replaces the list.
                if (getUserVisibleHint()) {
                    page = 1;
                    loadData6();
                }
                break;
        }

    }

    @Override
    public void initData() {
        commentList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultItemAnimator feedItemAnimator = new DefaultItemAnimator();
        feedItemAnimator.setChangeDuration(250L);
        recyclerView.setItemAnimator(feedItemAnimator);
        // The second argument is true when the space belongs to the logged-in user.
        adapter = new SpaceCummunityAdapter(commentList,TextUtils.equals(uid, UserPrefs.getUserId()));

        adapter.setEmptyView(createEmptyView());
        adapter.bindToRecyclerView(recyclerView);

        loadData6();
    }

    @Override
    public void initPresenter() {
        // Uses the adapter built in initData, so that adapter must exist before this runs.
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // item and position are captured for the callbacks below, which use them to update this
        // row when a reply comes.
        final CummunityBean item = this.adapter.getItem(position);
        if (view.getId() == R.id.cummunity_del) {
            final ConfirmDialog dialog = new ConfirmDialog(activity, "确定删除该动态？",
                    R.string.cancel, R.string.sure);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    QianfanApi.deleteTrends(item.id, new ResponseCallback<String>() {
                        @Override
                        public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                            super.onError(errorCode, errorMsg);
                            ToastUtils.showToastDefault(errorMsg);
                        }

                        @Override
                        public void onFail(@NonNull Throwable e) {
                            super.onFail(e);
                            ToastUtils.showToastDefault("删除失败");
                        }

                        @Override
                        public void onSuccess(@NonNull String data) throws Exception {
                            // List and adapter change only after the server confirms the delete.
                            SpaceCummunityFragment.this.adapter.remove(position);

                        }
                    });
                    // The dialog closes at once, without waiting for the reply.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (view.getId() == R.id.cummunity_video_part) {
            // A video row's part is cast to the video type; a null part does nothing.
            CummunityPratVideo video = (CummunityPratVideo) item.getPart();
            if (video != null) {
                VideoLayout videoLayout = (VideoLayout) view;
                Bitmap bitmap = videoLayout.getBitmap();
                ArrayList<ShortVideoPlayBean> data = new ArrayList<>();
                data.add(new ShortVideoPlayBean(0, item.uid, video.vid, video.cover));
                ShortVideoActivity.startWithCover(activity, data, 0, hashCode(), bitmap);
            }
            // Playing a video returns here, before the login check below.
            return;
        }

        // Comment, gift and like need a logged-in user
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }

        switch (view.getId()) {
            case R.id.cummunity_comment_layout:
                StatReporter.report(107019, 107, "");
                // Request code 770 is matched in onActivityResult to update this post's comment
                // count.
                SpaceCommentActivity.launch(activity, SpaceCommentActivity.TYPE_CUMMUNITY, 770, item, uid);
                break;
            case R.id.cummunity_gift_layout:
                StatReporter.report(107021, 107, "");
                // Until event 3 has delivered the head bean, an empty room id is passed.
                SpaceGiftActivity.launch(activity, 771, item, uid,headBean != null ? headBean.roomId : "");
                break;
            case R.id.cummunity_like_layout:
                StatReporter.report(107020, 107, "");
                // A second tap within 1000 ms of the last is dropped.
                if (DebounceGuard.isDebounced(view, 1000)) return;
                // The request asks for the opposite of the current state; local state changes only
                // on success.
                QianfanApi.toggleTrendsZan(!item.like, item.id, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        boolean checked = item.like;
                        // E.g. like true, zan 8 becomes zan 7, like false; like false, zan 8
                        // becomes zan 9, like true.
                        item.zan = (checked ? item.zan - 1 : item.zan + 1);
                        item.like = !checked;
                        SpaceCummunityFragment.this.adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToastDefault(errorMsg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastRes(R.string.net_error);
                    }
                });
                break;

        }

    }

    public void loadData6() {

        // With no id from getValue(2) nothing is requested, and the adapter's load-more state is
        // left as it is.
        String id = (String) getValue(2);
        if (id != null)
            QianfanApi.getTrendsList(id, page, new ResponseCallback<List<CummunityBean>>() {
                // onResponse fills these from the raw reply and onSuccess reads them, so onSuccess
                // relies on onResponse having run first for the same reply.
                String anchorName;
                String avatar;


                @Override
                public void onSuccess(@NonNull List<CummunityBean> data) throws Exception {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) commentList.clear();
                    for (CummunityBean cummunityBean :
                            data) {
                        cummunityBean.nickName = anchorName;
                        cummunityBean.face = avatar;
                    }
                    commentList.addAll(data);
                    adapter.notifyDataSetChanged();
                    page++;
                    adapter.loadMoreComplete();
                    // E.g. total 25 with replies of 10, 10 and 5 posts: the third reply reaches 25
                    // and ends load-more. A missing total reads as 0 and ends it after the first
                    // reply.
                    if (commentList.size() >= total) {
                        adapter.loadMoreEnd();
                    }
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    adapter.loadMoreFail();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Posts code 16 when the request finishes.
                    postCode(16);
                }

                @Override
                public void onResponse(@NonNull Response response) throws Exception {
                    // optString and optInt give empty text and 0 for missing keys rather than
                    // throwing.
                    JSONObject object = new JSONObject(response.getMessage());
                    anchorName = object.optString("anchorName");
                    avatar = object.optString("avatar");
                    total = object.optInt("total");


                }
            });
    }

    @Override
    public void onLoadMoreRequested() {
        loadData6();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 770:
                // Only result code 2, SpaceCommentActivity's TYPE_CUMMUNITY, is taken. Without an
                // updateFeedCount call the comment screen sets no result, so this request is
                // ignored.
                if (resultCode != 2) return;
                if (data == null) return;
                CummunityBean cummunityBean = data.getExtras().getParcelable(SpaceCommentActivity.DATA);

                // The returned bean is matched by CummunityBean.equals; no match leaves the list
                // untouched.
                int indexOf = commentList.indexOf(cummunityBean);
                if (indexOf != -1){
                    CummunityBean comme = commentList.get(indexOf);
                    // No notify here; the new count shows when the adapter next refreshes, as
                    // onResume does.
                    comme.feedCount = cummunityBean.feedCount;
                }

                break;

            case 771:
                // Unlike 770, any result code is accepted as long as data is present.
                if (data == null) return;
                // Read with SpaceCommentActivity.DATA, whose key is the same "data" string that
                // SpaceGiftActivity.DATA holds.
                CummunityBean gift = data.getExtras().getParcelable(SpaceCommentActivity.DATA);
                int indexOf1 = commentList.indexOf(gift);
                if (indexOf1 != -1){
                    CummunityBean gift1 = commentList.get(indexOf1);
                    gift1.totalGiftNum = gift.totalGiftNum;
                }
                break;
            case 772:
                if (data == null) return;
                CummunityBean bean = data.getParcelableExtra(SpaceCommentActivity.DATA);
                // The new post goes to the top, and the list scrolls there so it is in view.
                commentList.add(0, bean);
                adapter.notifyDataSetChanged();
                recyclerView.getLayoutManager().scrollToPosition(0);
                break;
        }
    }
}
