/*
 * Binds a list of menu ids to grid cells: onBindViewHolder picks each cell's icon, label and badge
 * count from its id, and a tap reports the cell's adapter position to the listener. The count and
 * mode setters only store values and redraw nothing, so a caller sets a value and then calls
 * refreshItem (or another notify) for the affected position. Ids outside 1 to 8 fall to the
 * default branch.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import java.util.List;

/**
 * Grid of the older room's more menu. Each item is a menu id: 1 fly screen, 2 broadcast, 3 ranking,
 * 4 share, 5 chat, 6 fans, 7 gift, 8 report, 9 copy log. The fly-screen, broadcast and gift cells
 * carry the user's free count; the mode marks the fly-screen (1) or broadcast (2) cell as the one
 * being typed for, -1 none.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View itemView, int position);
    }

    /**
     * The caller's list itself is kept, so any change to it needs a matching notify call before
     * the grid shows it.
     */
    private final List<Integer> items;
    private final LayoutInflater inflater;
    private OnMenuItemClickListener listener;
    private int flyCount;
    private int broadcastCount;
    private int giftCount;
    /**
     * Any value other than 1 or 2 leaves every cell unselected.
     */
    private int mode = -1;

    public MenuAdapter(Context context, List<Integer> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void updateFlyCount(int count) {
        flyCount = count;
    }

    public void updateBroadcastCount(int count) {
        broadcastCount = count;
    }

    public void updateGiftCount(int count) {
        giftCount = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Out-of-range positions are ignored, for example -1 or items.size(), so no notify is sent for
     * them.
     */
    public void refreshItem(int position) {
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(inflater.inflate(R.layout.item_live_show_more, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        int id = items.get(position);
        // Stays 0 for ids without a free count, which hides their badge below.
        int count = 0;
        // Stays 0 only in the default branch, and 0 means no top drawable.
        int icon = 0;
        CharSequence name;
        Context context = holder.itemView.getContext();
        switch (id) {
            case 1:
                icon = R.drawable.ic_show_fly_screen;
                name = context.getText(R.string.fly_screen);
                count = flyCount;
                break;
            case 2:
                icon = R.drawable.ic_show_broadcast;
                name = context.getText(R.string.broadcast);
                count = broadcastCount;
                break;
            case 3:
                icon = R.drawable.icon_home_rank;
                name = context.getText(R.string.rank);
                break;
            case 4:
                icon = R.drawable.icon_more_menu_share;
                name = context.getText(R.string.share);
                break;
            case 5:
                icon = R.drawable.ic_chat_private;
                name = "私聊";
                break;
            case 6:
                icon = R.drawable.ic_fans;
                name = "粉丝";
                break;
            case 7:
                icon = R.drawable.ic_gift_default;
                name = "礼物";
                count = giftCount;
                break;
            case 8:
                icon = R.drawable.ic_show_report;
                name = context.getText(R.string.report);
                break;
            // Any id not in 1 to 8, such as 9, gets the copy-log label and no icon.
            default:
                name = "复制日志";
                break;
        }
        holder.nameView.setText(name);
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // Counts above 99 collapse to an ellipsis; no count, no badge.
        if (count > 0) {
            holder.countView.setText(count > 99 ? "···" : String.valueOf(count));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, and a recycled holder that showed a
            // badge loses it here.
            holder.countView.setVisibility(View.INVISIBLE);
        }
        // Set on every bind, so a recycled cell loses an old selection: mode 2 selects only the
        // id-2 cell, and mode -1 selects none.
        holder.itemView.setSelected((mode == 1 && id == 1) || (mode == 2 && id == 2));
    }

    /**
     * An inner class, so its clicks read the adapter's current listener.
     */
    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView countView;

        MenuHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_show_more_name);
            countView = (TextView) itemView.findViewById(R.id.item_show_more_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the adapter position, not the menu id; it can be -1 (no position) when
                // the cell is tapped while it is being removed.
                listener.onMenuItemClick(v, getAdapterPosition());
            }
        }
    }
}
