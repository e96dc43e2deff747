/*
 * Builds the entries of a "more" menu from a list of string tags, giving each tag an icon, a label
 * and, for a few tags, a numeric badge. The counts behind the badges live in fields set from
 * outside through the setters. onBindViewHolder reads them each time a row is bound, so a new
 * count appears only after that row is bound again. Clicks go from the view holder to
 * OnItemClickListener along with the row position.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import app.runtime.DeviceInfo;

import app.live2.OrientationManager;

import app.util2.DensityUtil;

import java.util.List;

public class LiveShowMoreAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> items;
    public LayoutInflater inflater;
    public OnItemClickListener listener;
    /**
     * Badge count for the fly_screen tag; zero hides the badge.
     */
    public int flyScreenCount;
    // 活动飞屏
    public int actFlyScreenCount;
    public int broadcastCount;
    public int extraCount;
    public int selectedIndex = -1;
    public int factionCount;

    public LiveShowMoreAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // The inflater is fetched once from the constructor's context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public LiveShowMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout params of the XML root. The view holder
        // constructor sets MATCH_PARENT by WRAP_CONTENT params in their place.
        View view = inflater.inflate(R.layout.item_live_show_more, null);
        // The holder copies the listener at creation, so setOnItemClickListener must be called
        // before rows are created. Holders made earlier keep the previous listener, which may be
        // null.
        return new LiveShowMoreViewHolder(view, listener);
    }

    public void setFlyScreenCount(int count) {
        this.flyScreenCount = count;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveShowMoreViewHolder newViewHolder = (LiveShowMoreViewHolder) viewHolder;
        // The width is changed only in landscape; in portrait the width set in the holder
        // constructor stays.
        if (OrientationManager.getInstance().isLandscape()) {
            // in landscape each item takes a quarter of the screen width
            newViewHolder.itemView.getLayoutParams().width = DeviceInfo.getInstance().getScreenWidth() / 4;
        }
        String tag = items.get(position);
        Drawable drawable = null;
        // Holders are recycled, so the badge is hidden first and shown again only by a tag with a
        // non-zero count. Without this reset, a badge from a row bound earlier could stay on
        // screen.
        newViewHolder.countView.setVisibility(View.INVISIBLE);
        // The tag selects the icon and the label. A tag not listed here leaves drawable null,
        // which clears the top icon when it is applied after the switch.
        switch (tag) {
            case "video_recording":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_recode);
                newViewHolder.nameView.setText(R.string.recording_name);
                break;
            case "pk":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_pk);
                newViewHolder.nameView.setText("PK大战");
                // The pk label has its padding cleared to zero, unlike most other labels.
                newViewHolder.nameView.setPadding(0, 0, 0, 0);
                break;
            case "fly_screen":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_fly_screen);
                newViewHolder.nameView.setText(R.string.fly_screen);
                int flyScreenCount = getFlyScreenCount();
                if (flyScreenCount != 0) {
                    // Counts above 99 collapse to a fixed ellipsis string: 7 shows "7", 99 shows
                    // "99" and 120 shows the ellipsis. Any non-zero count shows a badge, so -3
                    // appears as "-3".
                    String text = flyScreenCount <= 99 ? "" + flyScreenCount : "···";
                    newViewHolder.countView.setText(text);
                    // Every call in this file passes false, so the badge wraps its text and gets a
                    // 5 dp right margin.
                    applyBadgeLayout(newViewHolder.countView, false);
                    newViewHolder.countView.setVisibility(View.VISIBLE);
                }

                break;
            case "act_fly_screen":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_fly_screen);
                newViewHolder.nameView.setText(R.string.act_fly_screen);
                // Reads the field directly; the other badges in this switch go through a getter.
                int actFlyScreenCount = this.actFlyScreenCount;
                if (actFlyScreenCount != 0) {
                    String text = actFlyScreenCount <= 99 ? "" + actFlyScreenCount : "···";
                    newViewHolder.countView.setText(text);
                    applyBadgeLayout(newViewHolder.countView, false);
                    newViewHolder.countView.setVisibility(View.VISIBLE);
                }

                break;
            case "share":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_share);
                newViewHolder.nameView.setText(R.string.share);
                break;
            case "player_quality":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_player_quality);
                newViewHolder.nameView.setText(R.string.player_quality);
                break;
            case "link":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_link);
                newViewHolder.nameView.setText(R.string.user_link);
                newViewHolder.nameView.setPadding(0, 0, 0, 0);
                break;
            case "show_broadcast":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_broadcast);
                newViewHolder.nameView.setText(R.string.broadcast);
                int broadcastCount = getBroadcastCount();
                if (broadcastCount != 0) {
                    String text = broadcastCount <= 99 ? "" + broadcastCount : "···";
                    newViewHolder.countView.setText(text);
                    applyBadgeLayout(newViewHolder.countView, false);
                    newViewHolder.countView.setVisibility(View.VISIBLE);
                } else {
                    newViewHolder.countView.setVisibility(View.INVISIBLE);
                }
                break;
            case "faction":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_faction);
                newViewHolder.nameView.setText(R.string.faction);
                // The faction badge follows the same rules: it is hidden at zero and capped at 99.
                int count = getFactionCount();
                if (count != 0) {
                    String text = count <= 99 ? "" + count : "···";
                    newViewHolder.countView.setText(text);
                    applyBadgeLayout(newViewHolder.countView, false);
                    newViewHolder.countView.setVisibility(View.VISIBLE);
                }
                break;
            case "im_message":
                drawable = context.getResources().getDrawable(R.drawable.ic_message);
                newViewHolder.nameView.setText(R.string.my_message);
                break;
            case "demand_repertoire":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_more_repertoire);
                newViewHolder.nameView.setText(R.string.demand_repertoire);
                break;
            case "red_envelope":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_more_packet);
                newViewHolder.nameView.setText(R.string.hongbao);
                break;
            case "user_link":
                drawable = context.getResources().getDrawable(R.drawable.ic_entry_user_link);
                newViewHolder.nameView.setText(R.string.user_link);
                break;
            case "anchor_show":
                drawable = context.getResources().getDrawable(R.drawable.icon_more_menu_anchor_show);
                newViewHolder.nameView.setText(R.string.anchor_show);
                break;
            case "treasure_game":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_more_treasure);
                newViewHolder.nameView.setText(R.string.treasure);
                break;
            case "turntable_dial":
                drawable = context.getResources().getDrawable(R.drawable.ic_dial_entrance);
                newViewHolder.nameView.setText(R.string.dial_turntable_item_name);
                break;
            case "colours_egg":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_more_egg);
                newViewHolder.nameView.setText(R.string.colours_egg);
                break;
            case "nobleman":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_more_nobleman);
                newViewHolder.nameView.setText(R.string.guizu);
            default:
                break;
        }

        // The chosen drawable is placed above the label at its intrinsic size. Passing null for
        // the other sides removes any icon there.
        newViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
    }

    /**
     * Sizes a badge view. When large is true it becomes a 7 dp square with a 10 dp right margin;
     * otherwise it wraps its content with a 5 dp right margin. The view's parent must supply
     * MarginLayoutParams or the cast fails. The method edits the view's existing params object.
     */
    public final void applyBadgeLayout(View view, boolean large) {
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view
                .getLayoutParams());
        int dimens = large ? DensityUtil.dpToPx(view.getContext(), 7.0f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int margin = DensityUtil
                .dpToPx(view.getContext(), large ? 10.0f : 5.0f);
        params.height = dimens;
        params.width = dimens;
        params.rightMargin = margin;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the clicked row view and its position, which indexes into items.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * This is a non-static inner class, so each holder belongs to one adapter instance.
     */
    public class LiveShowMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public OnItemClickListener listener;
        public TextView nameView;
        public TextView countView;
        public View itemRoot;


        public LiveShowMoreViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            nameView = itemView.findViewById(R.id.item_show_more_name);
            countView = itemView.findViewById(R.id.item_show_more_num);
            this.listener = listener;
            itemRoot = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position passed along is the holder's current position, so the caller can
                // look up the tag in items.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getBroadcastCount() {
        return broadcastCount;
    }

    /**
     * Only stores the count; the show_broadcast badge changes the next time that row is bound.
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

    /**
     * This count is read straight from the field when the act_fly_screen row is bound.
     */
    public void setActFlyScreenCount(int actFlyScreenCount) {
        this.actFlyScreenCount = actFlyScreenCount;
    }

    public int getFlyScreenCount() {
        return flyScreenCount;
    }
}
