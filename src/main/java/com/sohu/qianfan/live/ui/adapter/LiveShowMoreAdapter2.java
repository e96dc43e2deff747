/*
 * Groups the "more" menu tags into up to two titled sections, game tags first and basic tools
 * second, each drawn as a horizontal list inside one row of the outer list. The constructor sorts
 * the incoming tags into gameItems and basicItems. The outer adapter then creates one row per
 * non-empty group and gives that row a fresh HorizontalItemAdapter each time the row is bound. The
 * inner adapter and its holders are inner classes, so they read the outer context, inflater, badge
 * counts and applyBadgeLayout directly. A click reports the tag string rather than a position.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import app.runtime.DeviceInfo;

import app.live2.OrientationManager;

import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveShowMoreAdapter2 extends RecyclerView.Adapter {

    /**
     * These two constants also serve as the row positions 0 and 1 in onBindViewHolder;
     * getItemViewType only ever returns VIEW_TYPE_HEADER.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public Context context;
    public List<String> allItems;
    public List<String> gameItems;
    public List<String> basicItems;
    public LayoutInflater inflater;
    public OnHorizontalItemClickListener listener;
    public int flyScreenCount;
    // 活动飞屏
    public int actFlyScreenCount;
    public int broadcastCount;
    public int extraCount;
    public int selectedIndex = -1;
    public int factionCount;

    public LiveShowMoreAdapter2(Context context, List<String> items) {
        this.context = context;
        // items must not be null, since splitItems calls contains on it. The groups are fixed at
        // construction, so a different set of tags needs a new adapter.
        splitItems(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every outer row uses the section layout, because getItemViewType never returns another
        // type.
        View view = inflater.inflate(R.layout.item_live_show_more_horizontal_list, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A new layout manager and a new inner adapter are made on every bind. A rebind after
            // a count change therefore rebuilds the horizontal list with the current badges.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            headerViewHolder.recyclerView.setLayoutManager(layoutManager);
            // Turns off item animations on the inner list.
            headerViewHolder.recyclerView.setItemAnimator(null);
            // Row 0 is the game section when there are game tags. Row 1 is the basic section only
            // when both groups exist; otherwise the basic section takes row 0. With gameItems [pk]
            // and basicItems [share], row 0 shows pk and row 1 shows share. With gameItems empty,
            // getItemCount is 1 and row 0 shows share.
            if (hasGameItems() && position == VIEW_TYPE_HEADER) {
                headerViewHolder.titleView.setText("趣味玩法");
                // The listener is read from the field at bind time. setOnItemClickListener must
                // therefore run before the outer rows are bound for the inner items to report
                // clicks.
                HorizontalItemAdapter adapter = new HorizontalItemAdapter(gameItems, listener);
                headerViewHolder.recyclerView.setAdapter(adapter);
            } else if (hasBasicItems() && position == (hasGameItems() ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER)) {
                headerViewHolder.titleView.setText("基础工具");
                HorizontalItemAdapter adapter = new HorizontalItemAdapter(basicItems, listener);
                headerViewHolder.recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per non-empty group, so the count is 0, 1 or 2.
        int count = 0;
        if (hasGameItems()) count++;
        if (hasBasicItems()) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_HEADER;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView recyclerView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.header_title);
            recyclerView = view.findViewById(R.id.horizontal_recycler_view);
        }
    }

    /**
     * Adapter for the items of one section. It uses the outer inflater and context, and the outer
     * badge counts.
     */
    public class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.HorizontalItemViewHolder> {
        public List<String> items;
        public OnHorizontalItemClickListener listener;

        public HorizontalItemAdapter(List<String> items, OnHorizontalItemClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public HorizontalItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false keeps the layout params from the item's
            // XML root, unlike the single-list adapter.
            View view = inflater.inflate(R.layout.item_live_show_more, parent, false);
            return new HorizontalItemViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(HorizontalItemViewHolder holder, int position) {
            String item = items.get(position);
            holder.bindItem(item);
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of throwing.
            return items != null ? items.size() : 0;
        }

        public class HorizontalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;
            public TextView countView;
            public OnHorizontalItemClickListener listener;

            public HorizontalItemViewHolder(View itemView, OnHorizontalItemClickListener listener) {
                super(itemView);
                nameView = itemView.findViewById(R.id.item_show_more_name);
                countView = itemView.findViewById(R.id.item_show_more_num);
                this.listener = listener;
                itemView.setOnClickListener(this);
            }

            public void bindItem(String tag) {
                Drawable drawable = null;

                // Portrait leaves the width from the XML layout untouched.
                if (OrientationManager.getInstance().isLandscape()) {
                    // in landscape each item takes a quarter of the screen width
                    itemView.getLayoutParams().width = DeviceInfo.getInstance().getScreenWidth() / 4;
                }
                // Holders are recycled, so the badge is hidden before the switch. Only a tag with
                // a non-zero count shows it again.
                countView.setVisibility(View.INVISIBLE);

                // Uses the same tag mapping as the single-list adapter, plus recharge_discount. An
                // unknown tag leaves drawable null, which clears the top icon.
                switch (tag) {
                    case "video_recording":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_recode);
                        nameView.setText(R.string.recording_name);
                        break;
                    case "pk":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_pk);
                        nameView.setText("PK大战");
                        nameView.setPadding(0, 0, 0, 0);
                        break;
                    case "share":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_share);
                        nameView.setText(R.string.share);
                        break;
                    case "player_quality":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_player_quality);
                        nameView.setText(R.string.player_quality);
                        break;
                    case "link":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_link);
                        nameView.setText(R.string.user_link);
                        nameView.setPadding(0, 0, 0, 0);
                        break;
                    case "show_broadcast":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_broadcast);
                        nameView.setText(R.string.broadcast);
                        // Counts come from the outer adapter's fields at bind time.
                        int broadcastCount = getBroadcastCount();
                        if (broadcastCount != 0) {
                            // For example, 5 shows "5" and 150 shows the ellipsis string.
                            String text = broadcastCount <= 99 ? "" + broadcastCount : "···";
                            countView.setText(text);
                            // Every call in this file passes false, so the badge wraps its text
                            // and gets a 5 dp right margin.
                            applyBadgeLayout(countView, false);
                            countView.setVisibility(View.VISIBLE);
                        } else {
                            countView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "faction":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_faction);
                        nameView.setText(R.string.faction);
                        int count = getFactionCount();
                        if (count != 0) {
                            String text = count <= 99 ? "" + count : "···";
                            countView.setText(text);
                            applyBadgeLayout(countView, false);
                            countView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "im_message":
                        drawable = context.getResources().getDrawable(R.drawable.ic_message);
                        nameView.setText(R.string.my_message);
                        break;
                    case "demand_repertoire":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_more_repertoire);
                        nameView.setText(R.string.demand_repertoire);
                        break;
                    case "red_envelope":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_more_packet);
                        nameView.setText(R.string.hongbao);
                        break;
                    case "user_link":
                        drawable = context.getResources().getDrawable(R.drawable.ic_entry_user_link);
                        nameView.setText(R.string.user_link);
                        break;
                    case "anchor_show":
                        drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_anchor_show);
                        nameView.setText(R.string.anchor_show);
                        break;
                    case "treasure_game":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_more_treasure);
                        nameView.setText(R.string.treasure);
                        break;
                    case "turntable_dial":
                        drawable = context.getResources().getDrawable(R.drawable.ic_dial_entrance);
                        nameView.setText(R.string.dial_turntable_item_name);
                        break;
                    case "colours_egg":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_more_egg);
                        nameView.setText(R.string.colours_egg);
                        break;
                    case "nobleman":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_more_nobleman);
                        nameView.setText(R.string.guizu);
                        break;
                    case "fly_screen":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_fly_screen);
                        nameView.setText(R.string.fly_screen);
                        int flyScreenCount = getFlyScreenCount();
                        if (flyScreenCount != 0) {
                            String text = flyScreenCount <= 99 ? "" + flyScreenCount : "···";
                            countView.setText(text);
                            applyBadgeLayout(countView, false);
                            countView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "act_fly_screen":
                        drawable = context.getResources().getDrawable(R.drawable.ic_show_fly_screen);
                        nameView.setText(R.string.act_fly_screen);
                        // Reads the outer field directly, without a getter.
                        if (actFlyScreenCount != 0) {
                            String text = actFlyScreenCount <= 99 ? "" + actFlyScreenCount : "···";
                            countView.setText(text);
                            applyBadgeLayout(countView, false);
                            countView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "recharge_discount":
                        //充值折扣
                        drawable = context.getResources().getDrawable(R.drawable.icon_chongzhi);
                        nameView.setText(R.string.recharge_discount);
                        break;
                    default:
                        break;
                }

                // Puts the drawable above the label at its intrinsic size and clears the icons on
                // the other sides.
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder's current adapter position indexes this section's own list. The
                    // listener therefore gets a tag such as "share", not a number.
                    String item = items.get(getAdapterPosition());
                    listener.onItemClick(v, item);
                }
            }
        }
    }

    /**
     * Sizes a badge view. When large is true it becomes a 7 dp square with a 10 dp right margin;
     * otherwise it wraps its content with a 5 dp right margin. The parent must supply
     * MarginLayoutParams or the cast fails.
     */
    public final void applyBadgeLayout(View view, boolean large) {
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        int dimens = large ? DensityUtil.dpToPx(view.getContext(), 7.0f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int margin = DensityUtil.dpToPx(view.getContext(), large ? 10.0f : 5.0f);
        params.height = dimens;
        params.width = dimens;
        params.rightMargin = margin;
    }

    /**
     * Keeps only tags found in one of the two fixed lists, and any other tag is dropped. The
     * result follows the order of those lists, not the input order. For input ["share", "pk",
     * "faction"], gameItems becomes [faction, pk] and basicItems becomes [share]. Each tag appears
     * at most once per group, because each fixed list is walked once and only contains is checked.
     */
    public final void splitItems(List<String> allItems) {
        // New lists on each call replace whatever an earlier split produced.
        this.gameItems = new ArrayList<>();
        this.basicItems = new ArrayList<>();

        List<String> gameList = Arrays.asList("colours_egg",
                "red_envelope",
                "faction",
                "recharge_discount",
                "nobleman",
                "pk",
                "treasure_game",
                "turntable_dial");

        List<String> basicList = Arrays.asList("show_broadcast",
                "video_recording",
                "share",
                "player_quality",
                "link",
                "user_link",
                "fly_screen",
                "act_fly_screen",
                "demand_repertoire",
                "im_message",
                "anchor_show");

        // Walking the fixed list, not the input, is what fixes the order in which each section
        // shows its tags.
        for (String item : gameList) {
            if (allItems.contains(item)) {
                gameItems.add(item);
            }
        }

        for (String item : basicList) {
            if (allItems.contains(item)) {
                basicItems.add(item);
            }
        }
    }

    /**
     * True only for a non-empty list; the null check covers a call made before splitItems.
     */
    public final boolean hasGameItems() {
        return gameItems != null && !gameItems.isEmpty();
    }

    public final boolean hasBasicItems() {
        return basicItems != null && !basicItems.isEmpty();
    }

    /**
     * Receives the clicked item view and its tag string.
     */
    public interface OnHorizontalItemClickListener {
        void onItemClick(View view, String item);
    }

    /**
     * Takes effect for inner adapters created when the outer rows are next bound.
     */
    public void setOnItemClickListener(OnHorizontalItemClickListener listener) {
        this.listener = listener;
    }

    public int getBroadcastCount() {
        return broadcastCount;
    }

    /**
     * Only stores the count. It shows once the outer rows are bound again, which builds new inner
     * adapters.
     */
    public void setBroadcastCount(int broadcastCount) {
        this.broadcastCount = broadcastCount;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getFactionCount() {
        return factionCount;
    }

    public void setFactionCount(int factionCount) {
        this.factionCount = factionCount;
    }

    public int getFlyScreenCount() {
        return flyScreenCount;
    }

    /**
     * Stored the same way; the fly_screen badge reads it when an inner adapter is next built.
     */
    public void setFlyScreenCount(int flyScreenCount) {
        this.flyScreenCount = flyScreenCount;
    }

    public void setActFlyScreenCount(int actFlyScreenCount) {
        this.actFlyScreenCount = actFlyScreenCount;
    }
}
