/*
 * Shows a short-video ranking in a RecyclerView, with a header view above the items, using data
 * from LiveApi.getVideoRanking. initViews builds the list, adapter and header, then starts the
 * first load; initData attaches the item-click and retry listeners. videoList is shared state: it
 * backs the adapter, and each successful load appends to it. Tapping an avatar or name opens that
 * user's space. Tapping a cover turns the whole ranking into a play list and opens the player at
 * the tapped entry.
 */
package com.sohu.qianfan.shortvideo.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.VideoRankingModel;
import com.sohu.qianfan.bean.VideoRankingModel.VideoRankingBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.stat.StatReporter;
import app.stat.PlayParams;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoRankingActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;
    private LoadingFrameLayout loadingLayout;

    private VideoRankingHeaderLayout headerLayout;
    /**
     * The same list instance is handed to the adapter, so loads must change it in place and never
     * reassign it.
     */
    private List<VideoRankingBean> videoList;
    private VideoRankingAdapter adapter;

    public static void start(final Activity act) {
        Intent intent = new Intent(act, ShortVideoRankingActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_ranking);
    }

    @Override
    public void findView(View layoutView) {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        loadingLayout = (LoadingFrameLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void initViews() {
        // The layout starts in its error state; success and failure later call showLoading with
        // true and false.
        loadingLayout.showError();

        // Inflated with no parent, added as the adapter header, and refreshed by setData after
        // each successful load.
        headerLayout = (VideoRankingHeaderLayout) LayoutInflater.from(this).inflate(R.layout.item_header_video_ranking, null);
        videoList = new ArrayList<>();
        adapter = new VideoRankingAdapter(videoList);
        adapter.addHeaderView(headerLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The first load starts here, before initData has set the retry listener.
        loadRanking();
    }

    @Override
    public void initData() {
        super.initData();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.show_video_face:
                    case R.id.video_ranking_name:
                        // The position is used directly as an index into videoList.
                        VideoRankingBean rankingBean = videoList.get(position);
                        SpaceActivity.startByUid(mContext, rankingBean.uid);
                        break;
                    case R.id.show_video_cover:
                        // The player gets every ranked video, so it can move between entries;
                        // position is both its start index and the source of the vid in the stat.
                        ArrayList<ShortVideoPlayBean> videos = new ArrayList<>();
                        fillPlayList(videos);
                        // This activity's hashCode and rseq are passed to the player along with
                        // the list.
                        int hashcode = ShortVideoRankingActivity.this.hashCode();
                        String rseq = "9";
                        StatReporter.sendSvideo(102007, PlayParams.buildParamsNoMid("", videos.get(position).vid, "qf", "qf"), new String[]{rseq});
                        ShortVideoActivity.startWithFrom(ShortVideoRankingActivity.this, videos, position, hashcode, rseq);
                        break;
                }
            }
        });

        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadRanking();
            }
        });
    }

    private void fillPlayList(ArrayList<ShortVideoPlayBean> videos) {
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            VideoRankingBean videoBean = videoList.get(i);
            // Type "0" maps to 0; any other value, including null or empty, maps to 1. For
            // example, "2" gives 1.
            int type = !TextUtils.isEmpty(videoBean.type) && videoBean.type.equals("0") ? 0 : 1;
            ShortVideoPlayBean play = new ShortVideoPlayBean(type, videoBean.uid, videoBean.vid, videoBean.cover);
            videos.add(play);
        }
    }

    private void loadRanking() {
        LiveApi.getVideoRanking(new ResponseCallback() {

            @Override
            public void onSuccess(Object o) throws Exception {
                handleRanking((VideoRankingModel) o);
            }

            public void handleRanking(VideoRankingModel data) throws Exception {
                // New items are appended rather than replacing the list, then the adapter and
                // header are refreshed.
                super.onSuccess(data);
                videoList.addAll(data.list);
                adapter.notifyDataSetChanged();
                headerLayout.setData(data);
                loadingLayout.showLoading(true);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                loadingLayout.showLoading(false);
            }
        });
    }
}
