/*
 * Shows the room's list of extra actions, where each String key in items picks an icon, a label
 * and, for two of the keys, a count badge. onCreateViewHolder hands off to createMoreHolder, which
 * inflates the row and gives it the click listener set at that moment, so setOnItemClickListener
 * has to be called before holders are created. The fly screen and broadcast counts are plain
 * fields read during binding, so after changing them the caller has to trigger a rebind for the
 * badge to update.
 */
package live.room.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;

import java.util.List;

/**
 * 直播间 更多 列表 Adapter
 */
public class ShowMoreAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference; each entry is a key matched by the switch in onBindViewHolder.
     */
    private List<String> items;

    private OnMoreItemClickListener clickListener;

    public int selectedPosition = -1;

    //飞屏道具个数
    private int flyScreenCount;

    /**
     * The count shown as a badge on the show_broadcast item, with the same display rules as
     * flyScreenCount.
     */
    private int broadcastCount;

    private int tabIndex;

    private Context context;

    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoreHolder(parent, viewType);
    }

    /**
     * @param items   子项标识列表
     */
    public ShowMoreAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreViewHolder metaHolder = (MoreViewHolder) holder;
        String nameFlag = items.get(position);
        Drawable drawable = null;
        // The badge is hidden before the switch so that, on a recycled row, only the two counted
        // keys can show it.
        metaHolder.countView.setVisibility(View.INVISIBLE);
        // A null key throws NullPointerException in this switch. A key with no case leaves
        // drawable null, and that removes the top icon below.
        switch (nameFlag) {
            case "boom_GAME":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_more_bomb);
                metaHolder.nameView.setText(R.string.boom_game);
                break;
            case "treasure_game":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_more_treasure);
                metaHolder.nameView.setText(R.string.treasure);
                break;

            case "demand_repertoire":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_more_repertoire);
                metaHolder.nameView.setText(R.string.demand_repertoire);
                break;
            case "red_envelope":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_more_packet);
                metaHolder.nameView.setText(R.string.hongbao);
                break;
            case "video_replay":
                drawable = context.getResources()
                        .getDrawable(R.drawable.ic_videotape_icon);
                metaHolder.nameView.setText(R.string.video_replay);
                break;
            case "week_star":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_week_star);
                metaHolder.nameView.setText(R.string.week_star);
                break;
            case "fly_screen":
                drawable = context.getResources().getDrawable(
                        R.drawable.ic_show_fly_screen);
                metaHolder.nameView.setText(R.string.fly_screen);
                // Zero keeps the badge hidden; 1 to 99 shows the number, and anything above 99
                // shows the ellipsis. For example, 42 shows "42" and 150 shows "···". A negative
                // count is not zero, so -3 is shown as "-3".
                int mCount = getFlyScreenCount();
                // 有飞屏道具实时显示数量
                if (mCount != 0) {
                    String countText;
                    if (mCount > 99) {
                        countText = "···";
                    } else {
                        countText = mCount + "";
                    }
                    metaHolder.countView.setText(countText);
                    metaHolder.countView.setVisibility(View.VISIBLE);
                }
                break;
            case "show_broadcast":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_broadcast);
                metaHolder.nameView.setText(R.string.broadcast);
                int mBroadcast = getBroadcastCount();
                if (mBroadcast != 0) {
                    String countText;
                    if (mBroadcast > 99) {
                        countText = "···";
                    } else {
                        countText = mBroadcast + "";
                    }
                    metaHolder.countView.setText(countText);
                    metaHolder.countView.setVisibility(View.VISIBLE);
                } else {
                    metaHolder.countView.setVisibility(View.INVISIBLE);
                }
                break;
            case "anchor_music":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_music);
                metaHolder.nameView.setText(R.string.music);
                break;
            case "user_report":
                drawable = context.getResources().getDrawable(R.drawable.ic_show_report);
                metaHolder.nameView.setText(R.string.report);
                break;

        }
        // The icon goes above the label. WithIntrinsicBounds sizes it from the drawable itself,
        // and a null drawable removes the icon left by the previous bind.
        metaHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

    }

    /**
     * Only holders created after this call get the new listener.
     */
    public void setOnItemClickListener(OnMoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView nameView;
        TextView countView;

        OnMoreItemClickListener listener;
        View root;

        MoreViewHolder(View itemView, OnMoreItemClickListener listener) {
            super(itemView);
            // Explicit layout params are needed because createMoreHolder inflates with a null
            // parent, which drops the width and height set on the layout's root.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            nameView = (TextView) itemView.findViewById(R.id.item_show_more_name);
            countView = (TextView) itemView.findViewById(R.id.item_show_more_num);
            this.listener = listener;
            root = itemView;
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) when the item is gone, and that value is
            // passed on unchanged.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }

    }


    public int getFlyScreenCount() {
        return flyScreenCount;
    }

    /**
     * No range check is made; any int is stored and later shown by the badge rules in
     * onBindViewHolder.
     */
    public void setFlyScreenCount(int flyScreenCount) {
        this.flyScreenCount = flyScreenCount;
    }
    public int getBroadcastCount() {
        return broadcastCount;
    }

    public void setBroadcastCount(int broadcastCount) {
        this.broadcastCount = broadcastCount;
    }


    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * viewType is not used, so every row gets the same layout and the listener set at this moment.
     */
    public MoreViewHolder createMoreHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_live_show_more, null);
        return new MoreViewHolder(itemView, clickListener);
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnMoreItemClickListener {
        void onItemClick(View itemView, int pos);
    }
}
