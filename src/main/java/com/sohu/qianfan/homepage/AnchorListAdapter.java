package com.sohu.qianfan.homepage;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.image.ConfigHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.BitmapUtils;
import com.sohu.qianfan.ui.view.RoundCornerImageView2;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import app.live2.RoomLauncher;
import app.live.control.StreamUrlParser;
import com.sohu.qianfan.utils.CountFormatUtil;

import com.sohu.qianfan.actionhook.ExposureTracker;


import java.util.List;

/**
 * Binds home page anchor entries to cards that alternate between a left cell at even positions
 * with a tall cover and a right cell at odd positions with a square cover; the view type,
 * pickImageUrl and loadCover all key on position % 2. Sizes and error placeholders are computed
 * once from the screen width in the constructor. squareMode, set from outside, switches every
 * cover to one large square, and selectedPosition hides one card; both setters notify the
 * RecyclerView so the affected rows are rebound. Tapping a card reports a stat and opens that
 * anchor's room.
 */
public class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.AnchorViewHolder> {

    private List<HomePageAnchorBean> anchors;//列表
    /**
     * Cell width is half the screen after px_80 is taken off; the height keeps a 54:74 width to
     * height ratio, and cellSide equals the width for square cells.
     */
    private int cellWidth, cellHeight, cellSide;
    private int squareSize, screenWidth;
    /**
     * Built once in the constructor and shared by every row.
     */
    private Drawable errorDrawable, squareErrorDrawable, onlineIcon, fansIcon;
    private boolean squareMode = false;//是否是全屏的宫格模式，外部通过改变squareMode值以改变全屏时的宫格视图
    /**
     * -1 means no row is hidden.
     */
    private int selectedPosition = -1;//进入小窗或全屏前的小窗位置
    private Context context;

    /**
     * context must be an Activity because it is cast to read the display metrics; a plain Context
     * throws ClassCastException here.
     */
    public AnchorListAdapter(List<HomePageAnchorBean> anchors, Context context) {
        this.context = context;
        this.anchors = anchors;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        squareSize = screenWidth - this.context.getResources().getDimensionPixelOffset(R.dimen.px_60);
        cellWidth = (dm.widthPixels - this.context.getResources().getDimensionPixelOffset(R.dimen.px_80)) / 2;
        // Example: cellWidth 540 gives 540 * 74 / 54 = 740, truncated to int.
        cellHeight = (int) (cellWidth * (74.0f / 54.0f));
        cellSide = cellWidth;
        // Placeholders are drawn at cell size: a square one, used for right cells and square mode,
        // and a tall one for left cells.
        squareErrorDrawable = new BitmapDrawable(this.context.getResources(), BitmapUtils.centerBitmapOnCanvas(this.context.getResources(), R.drawable.ic_error_logo, cellWidth, cellSide));//错误背景图
        errorDrawable = new BitmapDrawable(this.context.getResources(), BitmapUtils.centerBitmapOnCanvas(this.context.getResources(), R.drawable.ic_error_logo, cellWidth, cellHeight));//错误背景图
        fansIcon = this.context.getResources().getDrawable(R.drawable.ic_home_anchor_fans);
        // setCompoundDrawables uses the drawable's current bounds, so bounds are set here; without
        // them the icons would have zero size and not show.
        if (fansIcon != null)
            fansIcon.setBounds(0, 0, fansIcon.getMinimumWidth(), fansIcon.getMinimumHeight());

        onlineIcon = this.context.getResources().getDrawable(R.drawable.ic_home_anchor_online);
        if (onlineIcon != null)
            onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(), onlineIcon.getMinimumHeight());
    }

    public void setAnchors(List<HomePageAnchorBean> anchors) {
        // The list is kept by reference, not copied, and notifyDataSetChanged rebinds every row.
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    /**
     * Separate view types keep left and right holders in separate recycle pools, although
     * onCreateViewHolder inflates the same layout for both.
     */
    @Override
    public int getItemViewType(int position) {
        //0是左1是右
        return position % 2;
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_anchor_list, parent, false);
        return new AnchorViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(AnchorViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports each card as it enters the window, with its adapter position at that moment.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the card's space, so neighbouring cards do not shift
        // while it is hidden.
        if (position == selectedPosition) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
        }
        // anchors must hold an entry at this position; a list changed without notifying the
        // adapter can throw here.
        final HomePageAnchorBean anchor = anchors.get(position);
        loadCover(holder.avatarView, position, anchor);
        anchor.showMark(holder.cornerMarkView);//设置角标
        // getFocus must return a whole number string; see setFocusCount.
        setFocusCount(anchor.getFocus(), holder.fansView);//热度
        holder.nameView.setText(anchor.getName());
        // A new listener per bind captures this row's anchor, so a recycled holder never opens the
        // room of a previously bound anchor.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Anchors with a positive gameId report a different stat event from other anchors;
                // both paths then launch the room.
                if (anchor.getGameId() > 0) {
                    //游戏主播
                    StatReporter.reportAttach("room|click", "1000", StatsParams.getInstance().withParam("gameId", String.valueOf(anchor.getGameId())));
                } else {
                    StatReporter.reportStat("home|anchorType", StatsParams.getInstance().withParam("anchorId", anchor.getUid()).withParam("pushType", anchor.getPush() + "").withParam("roomId", anchor.getRoomid()));
                }
                RoomLauncher.launchDefault(anchor.getRoomid(), context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Only live == 1 counts as live; any other value shows the fans icon.
        if (anchor.getLive() == 1) {
            //直播中
            holder.fansView.setCompoundDrawables(onlineIcon, null, null, null);
            StreamUrlParser.getInstance().addDefaultRoom(anchor.getRoomid());//记录直播中的房间号
        } else {
            holder.fansView.setCompoundDrawables(fansIcon, null, null, null);
        }

        // Holders are recycled, so each branch must undo what the other set; the anniversary icon
        // is cleared with resource 0 rather than removed.
        if (anchor.getYearParty() == 0) {
            if (holder.anniversaryIcon != null) {
                holder.anniversaryIcon.setImageResource(0);
            }
        } else {
            // Created lazily and added to rootView at most once per holder, since the holder keeps
            // the reference afterwards.
            if (holder.anniversaryIcon == null) {
                holder.anniversaryIcon = new ImageView(context);
                holder.rootView.addView(holder.anniversaryIcon);
            }
            holder.anniversaryIcon.setImageResource(R.drawable.icon_anniversary);
        }

        // A null or empty game icon URL hides the view instead of removing it.
        if (TextUtils.isEmpty(anchor.getGameIcon())) {
            if (holder.gameIconView != null) {
                holder.gameIconView.setVisibility(View.GONE);
            }
        } else {
            if (holder.gameIconView == null) {
                holder.gameIconView = createGameIconView();
                holder.rootView.addView(holder.gameIconView);
            }

            // Example: cellWidth 540 gives a 135 by 81 icon, keeping a 5:3 ratio.
            int gameIconWidth = (int) (cellWidth / 4.0f);
            holder.gameIconView.getLayoutParams().width = gameIconWidth;
            holder.gameIconView.getLayoutParams().height = (int) (gameIconWidth * 3.0f / 5.0f);
            holder.gameIconView.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().displayWithDefaults(anchor.getGameIcon(), holder.gameIconView);
        }
    }

    /**
     * Builds the game icon with wrap content params, FIT_XY scaling and a rounded top left corner
     * of px_10; its final size is set on each bind.
     */
    private RoundCornerImageView2 createGameIconView() {
        RoundCornerImageView2 gameIconView = new RoundCornerImageView2(context);
        gameIconView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gameIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        gameIconView.setShape(2);
        gameIconView.setLeftTopRadius(context.getResources().getDimensionPixelOffset(R.dimen.px_10));
        return gameIconView;
    }

    @Override
    public int getItemCount() {
        // anchors must not be null here, including before setAnchors is first called.
        return anchors.size();
    }

    private void setFocusCount(String focus, TextView fansView) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric strings and
        // for values beyond the int range.
        int focusCount = Integer.parseInt(focus);
        // Example: 1000000 and above get padding 6, while 999999 gets 12.
        if (focusCount >= 1000000) {
            fansView.setCompoundDrawablePadding(6);//数字较长时缩小与图标的间距
        } else {
            fansView.setCompoundDrawablePadding(12);
        }
        fansView.setText(CountFormatUtil.format(focusCount));
    }

    /**
     * The new mode takes effect on rebind, when loadCover reads squareMode.
     */
    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        //强制刷新全部条目
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean isSquareMode() {
        return squareMode;
    }

    /**
     * anniversaryIcon and gameIconView are not looked up in the inflated layout; they stay null
     * until onBindViewHolder first needs them.
     */
    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView fansView;
        private ImageView cornerMarkView;
        private ImageView anniversaryIcon;
        private ImageView gameIconView;

        AnchorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_live_anchor_avatar);
            rootView = (ViewGroup) itemView.findViewById(R.id.rl_anchor_list_root_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_live_anchor_name);
            fansView = (TextView) itemView.findViewById(R.id.tv_live_anchor_fans);
            cornerMarkView = (ImageView) itemView.findViewById(R.id.iv_live_anchor_corner_mark);
        }
    }

    //设置被选中的位置并刷新对应条目
    public void setSelectedPosition(int position) {
        // A negative position clears the selection; the previously selected row and the new row
        // are both rebound.
        int preselectPosition = selectedPosition;
        selectedPosition = position;
        if (position >= 0) {
            notifyItemChanged(position);
        }
        // The != check avoids notifying the same row twice; for example, going from 3 to -1
        // rebinds only row 3.
        if (preselectPosition >= 0 && preselectPosition != position) {
            notifyItemChanged(preselectPosition);
        }
    }

    /**
     * Odd positions use pic51 and even positions use pic74; an empty string, never null, comes
     * back when the anchor is null or the chosen URL is empty, with no fallback to the other
     * picture.
     */
    public String pickImageUrl(int position, HomePageAnchorBean anchor) {
        String url = "";
        if (anchor == null) return url;
        if (position % 2 != 0) {
            //右
            if (!TextUtils.isEmpty(anchor.getPic51())) {
                return anchor.getPic51();
            }
        } else {
            //左
            if (!TextUtils.isEmpty(anchor.getPic74())) {
                return anchor.getPic74();
            }
        }
        return url;
    }

    /**
     * Sizes the cover before loading so that the image and its error placeholder match the cell.
     */
    private void loadCover(ImageView avatarView, int position, HomePageAnchorBean anchor) {
        ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
        String url = pickImageUrl(position, anchor);
        Drawable errorLogo;
        lp.width = cellWidth;
        if (position % 2 != 0) {
            //右
            lp.height = cellWidth;
            errorLogo = squareErrorDrawable;
        } else {
            //左
            lp.height = cellHeight;
            errorLogo = errorDrawable;
        }
        // squareMode overrides both cell shapes with a squareSize square and the square
        // placeholder.
        if (squareMode) {
            //全屏
            lp.width = squareSize;
            lp.height = squareSize;
            errorLogo = squareErrorDrawable;
        }
        avatarView.setLayoutParams(lp);
        // With an empty URL no image load is started.
        if (!TextUtils.isEmpty(url)) {
            ConfigHolder.getFreshConfig().setErrorDrawable(errorLogo).displayWithDefaults(url, avatarView);
        }
    }
}
