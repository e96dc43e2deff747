/*
 * Shows one avatar per entry of a shared list of RoomGuardsBean and gives each at most one badge
 * background. Binding loads the avatar through the app's image config and then picks the badge by
 * a fixed priority. The holder passes a click on the item's layout to the GiftPanelCallback, along
 * with the item's current adapter position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;

import app.image.ConfigHolder;
import app.runtime.GiftPanelCallback;

import java.util.List;

/**
 * The room's audience row of the older rooms: one avatar per audience with its badge (top rank
 * first, then guard, lucky number and VIP). A click hands the row's position to the callback.
 */
public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.AudienceHolder> {

    /**
     * This list is read on every bind and count, so it must not change while the row is shown
     * unless a notify call follows; getItemCount treats null as empty.
     */
    private final List<RoomGuardsBean> audiences;
    private final Context context;
    private final GiftPanelCallback callback;

    public AudienceAdapter(List<RoomGuardsBean> audiences, Context context, GiftPanelCallback callback) {
        // The caller's list is kept, so its changes show after a notify call.
        this.audiences = audiences;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public AudienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceHolder(LayoutInflater.from(context).inflate(R.layout.live_show_item_audiences, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceHolder holder, int position) {
        RoomGuardsBean audience = audiences.get(position);
        // The error drawable is shown when the webp avatar fails to load.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(audience.getWebp(), holder.avatarView);
        // The first matching branch wins: a top value of 1 or 2 gets its own rank badge, any value
        // above 2 (say 5) gets the third-rank one, and 0 or below falls through to guard, then
        // lucky number, then VIP.
        int top = audience.getIsExpTop();
        if (top == 1) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_rank1);
        } else if (top == 2) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_rank2);
        } else if (top > 2) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_rank3);
        } else if (audience.getIfGuard()) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_guard);
        } else if (audience.isLuckyNum()) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_lucky);
        } else if (audience.getIfVip()) {
            holder.signView.setBackgroundResource(R.drawable.bg_head_audience_vip);
        } else {
            // Holders are reused, so an audience with no badge must clear the badge left by the
            // entry bound to this holder before.
            holder.signView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return audiences == null ? 0 : audiences.size();
    }

    class AudienceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView avatarView;
        final View signView;

        AudienceHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_item_audience_avater);
            signView = view.findViewById(R.id.iv_item_audience_sign);
            // Only the item's inner layout listens for clicks, not the whole item view.
            view.findViewById(R.id.ll_audience_item).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                // The position is read at click time, so it follows moves; while the item is being
                // removed, RecyclerView gives NO_POSITION (-1) here.
                callback.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
