/*
 * Lays out a home list from a list of HomeFocusBean and a list of HomeSpaceBean. getItemViewType
 * maps each adapter position to a row type, getItem turns the same position back into an index
 * into the matching list, and onBindItem fills the row from that bean; these three methods and
 * getItemCount must agree on one layout. With both lists non-empty the order is the first focus
 * row, a banner, the remaining focus rows, a title, the space rows, then a footer. With both lists
 * empty only an empty row and a footer remain.
 */
package com.sohu.qianfan.focus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.CummunityPratVideo;
import com.sohu.qianfan.bean.HomeFocusBean;
import com.sohu.qianfan.bean.HomeSpaceBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.image.ConfigHolder;
import app.live.control.StreamUrlParser;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import ui.DrawableCache;
import app.ui.TimeFormatter;

public class HomeFocusAdapter extends BaseRecyclerViewAdapter implements UserLabelView.OnLabelClickListener {
    /**
     * Row view type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindItem; they must stay distinct.
     */
    public static final int TYPE_FOCUS = 1;
    public static final int TYPE_SPACE = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_TITLE = 5;
    public static final int TYPE_BANNER = 6;

    /**
     * Held by reference, so a caller that changes either list must notify the adapter for counts
     * and positions to match.
     */
    public List<HomeFocusBean> focusList;
    public List<HomeSpaceBean> spaceList;
    public Activity activity;

    public HomeFocusAdapter(Activity activity, List<HomeFocusBean> focusData, List<HomeSpaceBean> spaceData) {
        super(null);
        // Null lists are rejected up front because every count and position method calls isEmpty
        // and size on them without null checks.
        if (focusData == null || spaceData == null) {
            throw new IllegalStateException("HomeFocsAdapter: focusData or spaceData is null.");
        }
        this.activity = activity;
        this.focusList = focusData;
        this.spaceList = spaceData;
    }

    @Override
    public Object getItem(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_FOCUS:
                // Position 0 is the first focus bean; later focus positions skip the banner at 1,
                // so position 2 maps to index 1.
                if (position == 0) {
                    return focusList.get(0);
                } else {
                    return focusList.get(position - 1);
                }
            case TYPE_SPACE:
                // Subtracts the focus rows, the banner and the title: with 2 focus beans, position
                // 4 gives 4 - 2 - 1 - 1 = 0.
                int realPosition = position - focusList.size() - 1 - 1;
                return spaceList.get(realPosition);
            case TYPE_BANNER:
            case TYPE_TITLE:
            case TYPE_EMPTY:
            case TYPE_FOOTER:
            // Banner, title, empty and footer rows carry no bean.
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Title and footer rows are counted even when spaceList is empty, e.g. 2 focus and 0 space
        // beans give 1 + 2 + 1 + 0 + 1 = 5 rows.
        if (focusList.isEmpty() && spaceList.isEmpty()) {
            // emptyType、footerType
            return 2;
        } else {
            // bannerType、一个或多个focusType、titleType、一个或多个spaceType、footerType
            return 1 + focusList.size() + 1 + spaceList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the empty row and 1 the footer, matching the count of 2.
        if (focusList.isEmpty() && spaceList.isEmpty()) {
            return position == 0 ? TYPE_EMPTY : TYPE_FOOTER;
        }
        // With no focus beans the banner takes position 0; otherwise the first focus row does and
        // the banner follows at 1.
        if (position == 0) {
            return focusList.isEmpty() ? TYPE_BANNER : TYPE_FOCUS;
        }
        if (position == 1 && !focusList.isEmpty()) {
            return TYPE_BANNER;
        }
        // Positions 2 through focusList.size() are the remaining focus rows; with one focus bean
        // none remain.
        if (position <= focusList.size()) {
            return TYPE_FOCUS;
        }
        // With 2 focus and 3 space beans: 0 focus, 1 banner, 2 focus, 3 title, 4 to 6 space, 7
        // footer. With 0 focus and 2 space: 0 banner, 1 title, 2 and 3 space, 4 footer.
        if (position == focusList.size() + 1) {
            return TYPE_TITLE;
        }
        if (position <= focusList.size() + spaceList.size() + 1) {
            return TYPE_SPACE;
        }
        return TYPE_FOOTER;
    }

    /**
     * Reached through UserLabelView when a tag in a focus row is tapped; the stat event is sent
     * before the label page is opened.
     */
    @Override
    public void onLabelClick(LabelBean label) {
        //关注页点击标签次数
        StatReporter.reportStat("followtab|covertag", StatsParams.getInstance());
        LabelLiveActivity.startFromActivity(activity, label);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout with attachToRoot false, so the row gets layout params
        // from parent without being added to it.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_BANNER:
                LayoutInflater inflaterBanner = LayoutInflater.from(parent.getContext());
                View viewBanner = inflaterBanner.inflate(R.layout.item_homefocus_banner, parent, false);
                viewHolder = new SimpleHolder(viewBanner);
                break;
            case TYPE_FOCUS:
                LayoutInflater inflaterFocus = LayoutInflater.from(parent.getContext());
                View viewFocus = inflaterFocus.inflate(R.layout.item_homefocus_focus, parent, false);
                viewHolder = new FocusHolder(viewFocus);
                break;
            case TYPE_TITLE:
                LayoutInflater inflaterTitle = LayoutInflater.from(parent.getContext());
                View viewTitle = inflaterTitle.inflate(R.layout.item_homefocus_title, parent, false);
                viewHolder = new SimpleHolder(viewTitle);
                break;
            case TYPE_SPACE:
                LayoutInflater inflaterSpace = LayoutInflater.from(parent.getContext());
                View viewSpace = inflaterSpace.inflate(R.layout.item_homefocus_space, parent, false);
                viewHolder = new SpaceHolder(viewSpace);
                break;
            case TYPE_FOOTER:
                LayoutInflater inflaterFooter = LayoutInflater.from(parent.getContext());
                View viewFooter = inflaterFooter.inflate(R.layout.item_homefocus_footer, parent, false);
                viewHolder = new SimpleHolder(viewFooter);
                break;
            case TYPE_EMPTY:
                LayoutInflater inflaterEmpty = LayoutInflater.from(parent.getContext());
                View viewEmpty = inflaterEmpty.inflate(R.layout.item_homefocus_empty, parent, false);
                viewHolder = new SimpleHolder(viewEmpty);
                break;
        }
        // A view type outside the six constants returns null here.
        return viewHolder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        // The type is recomputed from position, so data must be the bean getItem gives for the
        // same position.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_FOCUS:
                FocusHolder focusHolder = (FocusHolder) viewHolder;
                HomeFocusBean focus = (HomeFocusBean) data;
                // Holders are recycled, so every view in the row is set on each bind; avatar and
                // cover use different loading placeholders.
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(focus.avatar, focusHolder.faceImage);
                focusHolder.nameText.setText(focus.nickname);

                ConfigHolder.getFreshConfig()
                        .setLoadingResource(R.drawable.shape_place_holder)
                        .displayWithDefaults(focus.pic510, focusHolder.coverImage);
                // e.g. watch 120 shows 120人在看.
                focusHolder.lookText.setText(String.format(Locale.getDefault(), "%d人在看", focus.watch));
                focusHolder.labelView.setDataAndRequest(focus.tag);
                focusHolder.titleText.setText(focus.intro);
                focusHolder.levelImage.setImageDrawable(DrawableCache.getInstance().getHostLevelIcon(focus.level));

                // Runs on every bind, so a row scrolled back into view passes its room id again.
                StreamUrlParser.getInstance().addDefaultRoom(focus.roomId);

                // Only face, name and cover get a click tag; label taps go to onLabelClick
                // instead.
                bindClickTag(focusHolder.faceImage, viewHolder, data);
                bindClickTag(focusHolder.nameText, viewHolder, data);
                bindClickTag(focusHolder.coverImage, viewHolder, data);
                // The first focus row sits above the banner and hides its bottom view; later focus
                // rows show it.
                focusHolder.bottomView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                break;
            case TYPE_SPACE:
                SpaceHolder spaceHolder = (SpaceHolder) viewHolder;
                HomeSpaceBean space = (HomeSpaceBean) data;
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(space.avatar, spaceHolder.faceImage);
                spaceHolder.nameText.setText(space.nickname);
                spaceHolder.levelImage.setImageDrawable(DrawableCache.getInstance().getHostLevelIcon(space.level));

                String realNote; // 主播更新动态动态
                String vid; // 回放视频id
                String pic510 = space.pic510; // 回放视频剪切图
                // Without a feed, or with an unknown feed type, the row shows the no-post note and
                // no video icon.
                if (space.feed != null) {
                    //用户发布动态类型type（0：图文1：小视频2：直播回放）
                    switch (space.feed.type) {
                        case 0:
                            // Image-text posts have no video id; data is a comma list of images
                            // whose first entry replaces the cover, e.g. "a.jpg,b.jpg" gives
                            // "a.jpg".
                            vid = "";
                            if (!TextUtils.isEmpty(space.feed.data)) {
                                String[] split = space.feed.data.split(",");
                                List<String> images = Arrays.asList(split);
                                if (images.size() >= 1) {
                                    pic510 = images.get(0);
                                }
                            }
                            // createTime is in seconds; multiplying by 1000L does the math in
                            // long, so large second counts cannot overflow int.
                            realNote = String.format("%s更新了动态", TimeFormatter.formatTimeAgo(space.feed.createTime * 1000L));
                            break;
                        case 1:
                            // vid starts at "0", so a post whose JSON fails to parse still shows
                            // the video icon, with an empty cover.
                            vid = "0";
                            try {
                                // A null result from Gson, as for null data, makes video.cover
                                // throw, and the catch applies the same fallback.
                                CummunityPratVideo video = new Gson().fromJson(space.feed.data, CummunityPratVideo.class);
                                pic510 = video.cover;
                                vid = video.vid;
                            } catch (Exception e) {
                                pic510 = "";
                            }
                            realNote = String.format("%s录制了小视频", TimeFormatter.formatTimeAgo(space.feed.createTime * 1000L));
                            break;
                        case 2:
                            // For replays data itself is the video id; empty data hides the icon.
                            vid = space.feed.data;
                            realNote = String.format("%s发布了回放", TimeFormatter.formatTimeAgo(space.feed.createTime * 1000L));
                            break;
                        default:
                            vid = "";
                            realNote = "主播还未发布动态哦";
                            break;
                    }
                } else {
                    vid = "";
                    realNote = "主播还未发布动态哦";
                }
                spaceHolder.noteText.setText(realNote);
                // The play icon follows vid: shown for small videos and replays with a non-empty
                // id, hidden otherwise; a null vid from parsing counts as empty.
                spaceHolder.iconView.setVisibility(TextUtils.isEmpty(vid) ? View.GONE : View.VISIBLE);

                ConfigHolder.getFreshConfig()
                        .setLoadingResource(R.drawable.shape_place_holder)
                        .displayWithDefaults(pic510, spaceHolder.imageView);

                // The whole space row is one click target, unlike the focus row.
                bindClickTag(spaceHolder.itemView, viewHolder, data);
                break;
            case TYPE_TITLE:
                // Set both ways because a recycled holder keeps the visibility from its last bind;
                // the title row exists even when spaceList is empty.
                if (spaceList.isEmpty()) {
                    viewHolder.itemView.setVisibility(View.GONE);
                } else {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_BANNER:
                // 默认无 banner
                clearClickTag(viewHolder.itemView);
                // Height 0 keeps the banner row in the list, so the position arithmetic is
                // unchanged, while it takes no space; the params are non-null because the row was
                // inflated against parent.
                ViewGroup.LayoutParams lpBanner = viewHolder.itemView.getLayoutParams();
                lpBanner.height = 0;
                break;
            case TYPE_EMPTY:
            case TYPE_FOOTER:
                // These rows have no bean, so a fresh placeholder Object is used as their tag.
                bindClickTag(viewHolder.itemView, new Object());
                break;
        }
    }

    public class FocusHolder extends RecyclerView.ViewHolder {
        public ImageView faceImage;
        public ImageView levelImage;
        public TextView nameText;
        public UserLabelView labelView;
        public TextView lookText;

        public ImageView coverImage;
        public ImageView statusImage;
        public TextView titleText;
        public View bottomView;

        /**
         * Wires the label view to this adapter, so tag taps from any focus row reach onLabelClick.
         */
        public FocusHolder(View view) {
            super(view);

            faceImage = (ImageView) view.findViewById(R.id.focus_face);
            levelImage = (ImageView) view.findViewById(R.id.focus_level);
            nameText = (TextView) view.findViewById(R.id.focus_name);
            labelView = (UserLabelView) view.findViewById(R.id.focus_label);
            lookText = (TextView) view.findViewById(R.id.focus_look);
            coverImage = (ImageView) view.findViewById(R.id.focus_cover);
            statusImage = (ImageView) view.findViewById(R.id.focus_status);
            titleText = (TextView) view.findViewById(R.id.focus_title);
            bottomView = view.findViewById(R.id.focus_bottom);

            //标签view点击监听
            labelView.setListener(HomeFocusAdapter.this);
        }
    }

    public class SpaceHolder extends RecyclerView.ViewHolder {
        public ImageView faceImage;
        public ImageView levelImage;
        public TextView nameText;
        public TextView noteText;
        public ImageView imageView;
        public ImageView iconView;


        public SpaceHolder(View view) {
            super(view);

            faceImage = view.findViewById(R.id.space_user_face);
            levelImage = view.findViewById(R.id.space_user_level);
            nameText = view.findViewById(R.id.space_user_name);
            noteText = view.findViewById(R.id.space_user_note);
            imageView = view.findViewById(R.id.space_user_img);
            iconView = view.findViewById(R.id.space_user_icon);

        }
    }

    /**
     * Holds no view references; used for banner, title, footer and empty rows, which bind only on
     * itemView.
     */
    public class SimpleHolder extends RecyclerView.ViewHolder {

        public SimpleHolder(View view) {
            super(view);
        }
    }
}
