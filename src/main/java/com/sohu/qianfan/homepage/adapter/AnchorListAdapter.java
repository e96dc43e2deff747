/*
 * Lays out anchor cards half the screen width wide: even positions get a tall cover and odd
 * positions a square one. The constructor measures the screen once and precomputes the card sizes,
 * one placeholder cover for each card shape, and the two count icons. onBindViewHolder fills a
 * card with its cover (through loadCover and pickCoverUrl), the count and its icon, and a click
 * handler that reports a stat and opens the room. Optional badge and game icon views are created
 * the first time a card needs them and are kept in the holder. Compact mode and a single hidden
 * position change how cards are bound, and changing either rebinds the affected items.
 */
package com.sohu.qianfan.homepage.adapter;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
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
import com.sohu.qianfan.ui.view.RoundCornerImageView2;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import app.live2.RoomLauncher;
import app.live.controller.UrlParseManager;
import com.sohu.qianfan.utils.BitmapUtils;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.CountFormatUtil;
import com.sohu.qianfan.actionhook.ExposureTracker;
import image.ImageLoader;

import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.AnchorViewHolder> {
    /**
     * The list is held by reference and read at bind and count time, so a caller's changes show
     * only after a notify call such as the one in setAnchors.
     */
    private List<HomePageAnchorBean> anchors;
    private Context context;

    private Drawable defaultCover;
    private Drawable tallDefaultCover;

    private Drawable fansIcon;
    private Drawable onlineIcon;

    private int cardSize;
    private int tallCardHeight;
    private int screenWidth;
    private int cardHeight;

    private boolean compactMode = false;
    private int compactCardSize;

    /**
     * -1 means no position is hidden; see setHiddenPosition.
     */
    private int hiddenPosition = -1;

    public AnchorListAdapter(List<HomePageAnchorBean> anchors, Context context) {
        this.context = context;
        this.anchors = anchors;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Compact cards are square and span the screen width minus px_60.
        compactCardSize = screenWidth - this.context.getResources().getDimensionPixelOffset(R.dimen.px_60);

        // Two cards fit across the screen: px_80 is taken from the width and the rest is halved.
        // For example, with a 1080-pixel screen and px_80 resolving to 80 pixels, cardSize is 500
        // and tallCardHeight is (int) (500 * 1.3703704) = 685.
        cardSize = (displayMetrics.widthPixels - this.context.getResources().getDimensionPixelOffset(R.dimen.px_80)) / 2;
        tallCardHeight = (int) (cardSize * 1.3703704f);
        cardHeight = cardSize;

        // Both placeholders are built once, at the square and the tall card size, so binding
        // creates no bitmaps.
        defaultCover = new BitmapDrawable(this.context.getResources(), BitmapUtils.centerBitmapOnCanvas(this.context.getResources(), R.drawable.ic_error_logo, cardSize, cardHeight));
        tallDefaultCover = new BitmapDrawable(this.context.getResources(), BitmapUtils.centerBitmapOnCanvas(this.context.getResources(), R.drawable.ic_error_logo, cardSize, tallCardHeight));

        fansIcon = this.context.getResources().getDrawable(R.drawable.ic_home_anchor_fans);
        if (fansIcon != null) {
            // setCompoundDrawables, used in onBindViewHolder, draws a drawable only within its
            // bounds, so the bounds are set here once to the drawable's minimum size.
            fansIcon.setBounds(0, 0, fansIcon.getMinimumWidth(), fansIcon.getMinimumHeight());
        }
        onlineIcon = this.context.getResources().getDrawable(R.drawable.ic_home_anchor_online);
        if (onlineIcon != null) {
            onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(), onlineIcon.getMinimumHeight());
        }
    }

    public void setAnchors(List<HomePageAnchorBean> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_anchor_list, parent, false);
        return new AnchorViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Even and odd positions get separate view types, so RecyclerView reuses tall-cover
        // holders only at even positions and square ones only at odd positions, even though both
        // inflate the same layout.
        return position % 2;
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        if (position == hiddenPosition) {
            // INVISIBLE keeps the card's space in the layout, so the neighbouring cards do not
            // shift while one position is hidden.
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
        }
        final HomePageAnchorBean anchor = anchors.get(position);

        loadCover(holder.avatar, position, anchor);

        anchor.showMark(holder.cornerMark);
        setCountText(anchor.getFocus(), holder.fansText);
        holder.nameText.setText(anchor.getName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // An anchor with a positive game id reports a room click carrying that game id.
                // All others report the anchor type with the anchor id, push type and room id. In
                // both cases the room is opened afterwards.
                if (anchor.getGameId() > 0) {
                    StatReporter.reportAttach("room|click", "1000", StatsParams.getInstance().withParam("gameId", String.valueOf(anchor.getGameId())));
                } else {
                    StatReporter.reportStat("home|anchorType",
                            StatsParams.getInstance()
                                    .withParam("anchorId", anchor.getUid())
                                    .withParam("pushType", anchor.getPush() + "")
                                    .withParam("roomId", anchor.getRoomid()));
                }
                RoomLauncher.launchDefault(anchor.getRoomid(), context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // A live anchor shows the online icon and has its room id queued with UrlParseManager; any
        // other anchor shows the fans icon.
        if (anchor.getLive() == 1) {
            holder.fansText.setCompoundDrawables(onlineIcon, null, null, null);
            UrlParseManager.getInstance().enqueueRoom(anchor.getRoomid());
        } else {
            holder.fansText.setCompoundDrawables(fansIcon, null, null, null);
        }

        // The badge view is not in the layout. It is added to the card the first time a bound
        // anchor needs it and then stays in the holder, so a recycled holder clears the image
        // instead of removing the view.
        if (anchor.getYearParty() == 0) {
            if (holder.yearPartyBadge != null) {
                holder.yearPartyBadge.setImageResource(0);
            }
        } else {
            if (holder.yearPartyBadge == null) {
                holder.yearPartyBadge = new ImageView(context);
                holder.rootView.addView(holder.yearPartyBadge);
            }
            holder.yearPartyBadge.setImageResource(R.drawable.icon_anniversary);
        }

        // The game icon follows the same lazy scheme and is hidden with GONE when the anchor has
        // no icon.
        if (TextUtils.isEmpty(anchor.getGameIcon())) {
            if (holder.gameIconView != null) {
                holder.gameIconView.setVisibility(View.GONE);
            }
        } else {
            if (holder.gameIconView == null) {
                holder.gameIconView = createCornerImage();
                holder.rootView.addView(holder.gameIconView);
            }
            // The icon is a quarter of the card width, with a 5:3 ratio of width to height; for a
            // cardSize of 500 that is 125 by 75 pixels.
            int width = (int) (cardSize * 1.0f / 4);
            holder.gameIconView.getLayoutParams().width = width;
            holder.gameIconView.getLayoutParams().height = (int) (width * 3.0f / 5);
            holder.gameIconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(anchor.getGameIcon(), holder.gameIconView);
        }

    }

    private RoundCornerImageView2 createCornerImage() {
        RoundCornerImageView2 iconView = new RoundCornerImageView2(context);
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setShape(2);
        // Only the top-left corner gets a radius, of px_10.
        iconView.setLeftTopRadius(context.getResources().getDimensionPixelOffset(R.dimen.px_10));

        return iconView;
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    private void setCountText(String count, TextView textView) {
        // count must be a decimal integer string within int range; otherwise Integer.parseInt
        // throws NumberFormatException and binding fails.
        int focus = Integer.parseInt(count);
        // Counts of one million or more get 6 pixels between the icon and the text instead of 12.
        if (focus >= 1000000) {
            textView.setCompoundDrawablePadding(6);
        } else {
            textView.setCompoundDrawablePadding(12);

        }
        textView.setText(CountFormatUtil.format(focus));
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        // Rebinds every item so that loadCover applies the new size to cards already on screen.
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    /**
     * Only one position is hidden at a time. A value of zero or more rebinds that new position
     * and the old one. A negative value clears hiding and rebinds the old position.
     */
    public void setHiddenPosition(int hiddenPosition) {
        int old = this.hiddenPosition;
        this.hiddenPosition = hiddenPosition;
        // When the new position equals the old one, only one change notice is sent, by the check
        // below.
        if (old >= 0 && old != hiddenPosition) {
            notifyItemChanged(old);
        }
        if (hiddenPosition >= 0) {
            notifyItemChanged(hiddenPosition);
        }
    }

    public String pickCoverUrl(int position, HomePageAnchorBean anchor) {
        if (anchor == null) {
            return "";
        }
        // Even positions use getPic74 and odd positions use getPic51. Neither falls back to the
        // other field, so an empty field gives "" and no cover is requested.
        if (position % 2 == 0) {
            if (!TextUtils.isEmpty(anchor.getPic74())) {
                return anchor.getPic74();
            }
        } else {
            if (!TextUtils.isEmpty(anchor.getPic51())) {
                return anchor.getPic51();
            }
        }
        return "";
    }

    private void loadCover(ImageView imageView, int position, HomePageAnchorBean anchor) {
        //封面部分
        ViewGroup.LayoutParams coverLp = imageView.getLayoutParams();
        Drawable defImage;
        String url = pickCoverUrl(position, anchor);
        // The height first follows position parity. Compact mode then sets both sides to the
        // square compact size and uses the square placeholder, so even positions are no longer
        // tall in compact mode.
        if (position % 2 == 0) {
            coverLp.height = tallCardHeight;
            defImage = tallDefaultCover;
        } else {
            coverLp.height = cardSize;
            defImage = defaultCover;
        }
        if (compactMode) {
            coverLp.width = compactCardSize;
            coverLp.height = compactCardSize;
            defImage = defaultCover;
        } else {
            coverLp.width = cardSize;
        }

        imageView.setLayoutParams(coverLp);
        // With an empty url no request is made, and neither the placeholder nor an image is set
        // here.
        if (!TextUtils.isEmpty(url)) {
            ConfigHolder.getFreshConfig().setLoadingDrawable(defImage).displayWithDefaults(url, imageView);
        }
    }

    @Override
    public void onViewAttachedToWindow(AnchorViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        /**
         * yearPartyBadge and gameIconView are not looked up from the layout; they stay null until
         * onBindViewHolder first needs them.
         */
        private ImageView yearPartyBadge;
        private ImageView gameIconView;
        private ImageView avatar;
        private ViewGroup rootView;
        private TextView nameText;
        private TextView fansText;
        private ImageView cornerMark;

        AnchorViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_live_anchor_avatar);
            rootView = (ViewGroup) view.findViewById(R.id.rl_anchor_list_root_view);
            nameText = (TextView) view.findViewById(R.id.tv_live_anchor_name);
            fansText = (TextView) view.findViewById(R.id.tv_live_anchor_fans);
            cornerMark = (ImageView) view.findViewById(R.id.iv_live_anchor_corner_mark);
        }
    }
}
