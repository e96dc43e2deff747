/*
 * Binds short-video entries to list rows showing a cover image, nickname and play count. A tap on
 * a row reports a stat event and opens the short-video player with a one-item list that holds only
 * that video. The list is the public videos field, which setVideos replaces.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.image.ConfigHolder;
import app.util2.AppUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.VideoBean;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import java.util.ArrayList;
import java.util.List;

public class FindMovieAdapter extends RecyclerView.Adapter<FindMovieAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is zero until setVideos or direct assignment supplies data.
     */
    public List<VideoBean> videos = new ArrayList<>();
    public Activity activity;

    public FindMovieAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_movie_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoBean video = videos.get(position);
        // Tags the cover view with the cover URL before the image load is started on it.
        holder.coverView.setTag(video.videoData.cover);
        ConfigHolder.getFreshConfig().displayWithDefaults(video.videoData.cover, holder.coverView);
        holder.nameView.setText(video.nickName);
        // The play count goes through AppUtils.formatIntCount and is followed by a fixed suffix.
        holder.countView.setText(AppUtils.formatIntCount(video.playCount) + "人观看");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportStat("discovertab|smallvideo", StatsParams.getInstance());
                ArrayList<ShortVideoPlayBean> list = new ArrayList<>();
                // The player receives only this video, so it starts at index 0 of a list of one.
                list.add(new ShortVideoPlayBean(0, video.uid, video.videoData.vid, video.videoData.cover));
                // The adapter's own hashCode is passed as the last argument.
                ShortVideoActivity.startDefault(activity, list, 0, FindMovieAdapter.this.hashCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so callers have to trigger a
     * redraw themselves.
     */
    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }
}
