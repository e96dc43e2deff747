package com.sohu.qianfan.music.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.widget.DownProgressBar;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

/**
 * Row views of the list_music and list_local_music rows, looked up once per holder. Of the four
 * state views (action, progress, playing, completed) the adapters show one at a time. swipeLayout
 * is dragged open from the right edge onto the delete menu.
 */
public class MusicViewHolder extends RecyclerView.ViewHolder {
    public SwipeLayout swipeLayout;
    public TextView menuButton;
    public TextView nameText;
    public TextView artistText;
    public TextView statusText;
    public TextView firstEditionTag;
    public TextView secondEditionTag;
    public ImageView actionButton;
    public ImageView playingView;
    public ImageView completedView;
    public DownProgressBar progressBar;
    public AnimationDrawable playingAnimation;

    public MusicViewHolder(View v) {
        super(v);
        swipeLayout = (SwipeLayout) v.findViewById(R.id.swipeLayout_music);
        menuButton = (TextView) v.findViewById(R.id.tv_delete_music);
        nameText = (TextView) v.findViewById(R.id.tv_music_name);
        artistText = (TextView) v.findViewById(R.id.tv_singer);
        statusText = (TextView) v.findViewById(R.id.tv_status);
        firstEditionTag = (TextView) v.findViewById(R.id.tv_music_tag_native);
        secondEditionTag = (TextView) v.findViewById(R.id.tv_music_tag_accompaniment);
        actionButton = (ImageView) v.findViewById(R.id.btn_down);
        playingView = (ImageView) v.findViewById(R.id.btn_play);
        completedView = (ImageView) v.findViewById(R.id.btn_play_music);
        progressBar = (DownProgressBar) v.findViewById(R.id.down_progressBar);
        // The playing icon's drawable is the frame animation started while a song plays.
        playingAnimation = (AnimationDrawable) playingView.getDrawable();
        if (swipeLayout != null) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.ll_right_local_music));
        }
    }
}
