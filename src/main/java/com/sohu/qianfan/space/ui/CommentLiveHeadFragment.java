/*
 * Shows the header of one live or replay record on the comment page, drawn into a scrollable copy
 * of the space list item. initView finds the views and hides the menu and divider. initData sets
 * up the placeholder and icon spans, reads the SpaceLive and user id from the arguments, then
 * binds them. Tapping the cover or the title opens RePlayActivity for the record's vid.
 */
package com.sohu.qianfan.space.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.space.replay.RePlayActivity;

import app.util.BitmapHelper;

import androidx.core.content.ContextCompat;

public class CommentLiveHeadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Text appended after the title only to give the icon span characters to cover; the text
     * itself is not drawn.
     */
    private static final String PLAYBACK_TAG = "[回放]";

    private SpaceLive spaceLive;
    private String userId;
    private SimpleDraweeView faceImage;
    private TextView titleView;
    private TextView titleView2;
    private TextView timeView;
    private ImageView playbackIcon;
    private NinePatchDrawable placeholderDrawable;
    private ImageSpan playbackSpan; // "回放"
    private ImageSpan highlightsSpan; // "集锦"

    private ImageSpan createIconSpan(@DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), drawableId);
        // ImageSpan draws the drawable at its own bounds, so they are set to its intrinsic size
        // first; without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_space_live, container, false);

        final NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
        scrollView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    @Override
    public void initView(View view) {
        faceImage = view.findViewById(R.id.space_live_item_face);
        titleView = view.findViewById(R.id.space_live_face_bg1);
        playbackIcon = view.findViewById(R.id.space_live_face_bg2);
        titleView2 = view.findViewById(R.id.space_live_item_title);
        timeView = view.findViewById(R.id.space_live_item_time);

        // 隐藏垃圾桶和底部分割线
        view.findViewById(R.id.space_live_item_bottom_line).setVisibility(View.GONE);
        view.findViewById(R.id.space_live_item_menu).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The nine-patch is used as both placeholder and failure image. If it fails to load, or
        // the view has no hierarchy, Fresco's defaults stay.
        placeholderDrawable = BitmapHelper.loadNinePatch(BaseApplication.getAppContext().getResources(), R.drawable.ic_error_logo);
        GenericDraweeHierarchy hierarchy = faceImage.getHierarchy();
        if (hierarchy != null && placeholderDrawable != null) {
            hierarchy.setPlaceholderImage(placeholderDrawable);
            hierarchy.setFailureImage(placeholderDrawable);
        }


        playbackSpan = createIconSpan(R.drawable.ic_space_icon_playback);
        highlightsSpan = createIconSpan(R.drawable.ic_space_icon_highlights);

        // The extras are read here, after the spans exist and before bindData, which uses both.
        spaceLive = (SpaceLive) getExtra("BUNDLE_DATA");
        userId = (String) getExtra("BUNDLE_UID");

        bindData();
    }

    @Override
    public void initPresenter() {
        faceImage.setOnClickListener(this);
        titleView2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The cover and the title share one handler, and both launch replay with the record's vid,
        // the user id, and its share URL and stream name.
        if (vId == R.id.space_live_item_face
                || vId == R.id.space_live_item_title) {// 点击头像或标题
            RePlayActivity.launch(getActivity(), "", spaceLive.vid, userId,
                    new ShareBean(spaceLive.shareUrl, spaceLive.streamName));
        }
    }

    private void bindData() {
        faceImage.setImageURI(Uri.parse(spaceLive.cover));
        // An empty vid shows the plain background text and hides the play icon; any vid shows the
        // play icon instead.
        if (TextUtils.isEmpty(spaceLive.vid)) {// vid为空不显示播放按钮
            titleView.setVisibility(View.VISIBLE);
            playbackIcon.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            playbackIcon.setVisibility(View.VISIBLE);
        }

        // 标题
        SpannableString playback = new SpannableString(spaceLive.getTitle() + " " + PLAYBACK_TAG);
        // lastIndexOf finds the appended tag even if the title contains the same text. For title
        // "ABC" the text is "ABC [回放]", length 8, so the span covers 4 to 8. A record where
        // isTotal is true gets the playback icon, otherwise the highlights icon.
        if (spaceLive.isTotal()) playback.setSpan(playbackSpan, playback.toString().lastIndexOf(PLAYBACK_TAG), playback.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else playback.setSpan(highlightsSpan, playback.toString().lastIndexOf(PLAYBACK_TAG), playback.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView2.setText(playback);

        // cDate is shown as it comes, with no formatting here.
        timeView.setText(spaceLive.cDate);
    }


}
