/*
 * Shows the header of a community post on the comment and like page: a picture post or a video
 * post, read from the "BUNDLE_DATA" extra, is drawn into a scrollable copy of the feed item.
 * onCreate loads the bean, onCreateView picks a layout from its type, initView looks up the child
 * views and hides the feed-only controls, and initData binds the bean's fields into them. bindData
 * uses the views found in initView, so it must run after it.
 */
package com.sohu.qianfan.space.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.CummunityPratVideo;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.view.CommentShowLayout;
import com.sohu.qianfan.space.view.NineImageLayout;
import com.sohu.qianfan.space.view.VideoLayout;

import app.image.ConfigHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.log.qf.Logger;

import app.ui.TimeFormatter;

public class CommentCummuintyHeadFragment extends BaseFragment {

    /**
     * Set in onCreate, before the view exists; its type decides both the layout inflated and which
     * media branch bindData runs.
     */
    private CummunityBean bean;
    private ImageView faceView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private NineImageLayout imageLayout;
    private VideoLayout videoLayout;
    private CommentShowLayout commentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (CummunityBean) getExtra("BUNDLE_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Type 0 uses the picture layout and type 1 the video layout. Any other type logs and
        // finishes the host activity.
        if (bean.type == 0) {
            view = inflater.inflate(R.layout.item_cummunity, container, false);
        } else if (bean.type == 1) {
            view = inflater.inflate(R.layout.item_cummunity_video, container, false);
        } else {
            Logger.log("net168", "评论type不支持进入评论、点赞页");
            activity.finish();
            // A fragment of a layout must still create its view while the activity finishes.
            view = inflater.inflate(R.layout.item_cummunity, container, false);
        }

        // The item layout is wrapped in a NestedScrollView so a tall post can scroll inside the
        // page header.
        final NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
        scrollView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    @Override
    public void initView(View view) {
        imageLayout = view.findViewById(R.id.cummunity_piclist);
        videoLayout = view.findViewById(R.id.cummunity_video_part);
        commentLayout = view.findViewById(R.id.cummunity_msg);

        faceView = view.findViewById(R.id.cummunity_face);
        nameView = view.findViewById(R.id.cummunity_name);
        timeView = view.findViewById(R.id.cummunity_time);
        contentView = view.findViewById(R.id.cummunity_content);

        // 隐藏删除按钮和底部分割线
        view.findViewById(R.id.cummunity_del).setVisibility(View.GONE);
        view.findViewById(R.id.cummunity_menu).setVisibility(View.GONE);
        view.findViewById(R.id.cummunity_bottom_line_small).setVisibility(View.GONE);
        // The top divider keeps its layout params object but loses its left indent, so it runs the
        // full width in this header.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.cummunity_top_line).getLayoutParams();
        lp.leftMargin = 0;
    }

    @Override
    public void initData() {
        bindData();
    }

    private void bindData() {
        nameView.setText(bean.nickName);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(bean.face, faceView);
        // createTime is divided by 1000 before formatting; for example 1700000000000 becomes
        // 1700000000.
        timeView.setText(TimeFormatter.formatChatTime(bean.createTime / 1000L));
        if (!TextUtils.isEmpty(bean.content)) {
            contentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ChatData.getEmojiSmileyBuilder(getActivity(), bean.content, false));
            contentView.setText(builder);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (bean.type == 0) {
            if (!TextUtils.isEmpty(bean.img)) {
                // img holds comma-separated picture URLs; "a.jpg,b.jpg" gives a two-item list, and
                // String.split drops trailing empty pieces.
                List<String> list = Arrays.asList(bean.img.split(","));
                imageLayout.setImageData(list);
            } else {
                // An empty img still sets an empty list, so the grid is given no pictures instead
                // of keeping earlier data.
                imageLayout.setImageData(Collections.EMPTY_LIST);
            }
        } else if (bean.type == 1) {
            videoLayout.setData(bean);
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The part is cast to CummunityPratVideo; a null part means the click does
                    // nothing.
                    CummunityPratVideo child = (CummunityPratVideo) bean.getPart();
                    if (child != null) {
                        ArrayList<ShortVideoPlayBean> beans = new ArrayList<>();
                        int sequence = 0;
                        // The player gets a one-item list at sequence 0, plus this fragment's
                        // hashCode and the frame bitmap held by the video layout as the cover.
                        beans.add(new ShortVideoPlayBean(sequence, bean.uid, child.vid, child.cover));
                        ShortVideoActivity.startWithCover(activity, beans, sequence, CommentCummuintyHeadFragment.this.hashCode(), videoLayout.getBitmap());
                    }
                }
            });
        }

        // The comment preview is given a null list and a count of 0, since the comments themselves
        // are shown elsewhere on this page.
        commentLayout.setComments(null, 0);
    }


}
