/*
 * ListView adapter for users' link requests, each row a SwipeLayout with a right-edge delete area.
 * It also has a preview link and a toggle button whose look depends on whether the user is linked.
 * As with the recommendation list, listeners are wired once per inflated row and every bind
 * re-tags the delete, preview and toggle views with the current position. All three taps reach one
 * OnItemClickListener, told apart by view id. Swipe bookkeeping is delegated to a
 * SwipeItemManager.
 */
package app.linkui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import app.image.ConfigHolder;

import swipe.manager.SwipeItemManager;

import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;

import ui.DrawableCache;

import java.util.List;

public class UserLinkAdapter extends BaseAdapter implements SwipeController, SwipeOpenTracker {

    public final int colorLinked = 0xFF57CE28;

    public final int colorUnlinked = 0xFFCE2828;

    public Context context;

    /**
     * Held by reference and may be null, which getCount reports as an empty list.
     */
    public List<UserLinkMeta> users;

    public SwipeItemManager itemManager;

    /**
     * Called with a null parent, the position from the clicked view's tag and the clicked view's
     * id as the item id.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public int padding;


    public UserLinkAdapter(Context context, List<UserLinkMeta> userLinkMetas) {
        this.context = context;
        this.users = userLinkMetas;
        this.itemManager = new SwipeItemManager(this);
        itemManager.setMode(Attributes.Mode.Multiple);
        padding = context.getResources().getDimensionPixelSize(R.dimen.px_16);
    }

    @Override
    public void setOpenPosition(int position) {
        itemManager.setOpenPosition(position);
    }

    @Override
    public void closeAll() {

    }

    @Override
    public void refreshLayouts() {
        itemManager.refreshLayouts();
    }

    @Override
    public List<Integer> getOpenPositions() {
        return itemManager.getOpenPositions();
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return itemManager.getOpenItems();
    }

    @Override
    public void addItem(SwipeLayout layout) {
        itemManager.addItem(layout);
    }

    @Override
    public void removeLayout(SwipeLayout layout) {
        itemManager.removeLayout(layout);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }

    @Override
    public Attributes.Mode getMode() {
        return itemManager.getMode();
    }

    @Override
    public void removeItem(int position) {
        itemManager.removeItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return itemManager.isOpen(position);
    }

    @Override
    public int getPositionOf(int openLayoutId) {
        return R.id.SwipeLayout;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserLinkViewHolder holder;
        // Only new rows get listeners. Because those listeners read the tag when clicked, reused
        // rows report the right position without rewiring.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_user_link_list, parent, false);
            holder = new UserLinkViewHolder(convertView);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.addDragEdge(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_right_drage_edge));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The Integer cast needs the position tag that getView sets before the row
                        // is shown.
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });
            holder.linkFansPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });
            holder.linkToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (UserLinkViewHolder) convertView.getTag();
            holder.deleteView.setEnabled(true);
            removeItem(position);
        }
        UserLinkMeta meta = users.get(position);
        // One-based: position 0 shows "1".
        holder.position.setText(String.valueOf(position + 1));
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(meta.avatar, holder.avatar);
        holder.nickname.setText(meta.nickname);
        // The level badge comes from the shared DrawableCache, keyed by meta.level.
        holder.level.setImageDrawable(DrawableCache.getInstance().getLevelIcon(meta.level));
        // Only ifLink 1 hides the preview link; 0 or any other value shows it.
        holder.linkFansPreview.setVisibility(meta.ifLink == 1 ? View.GONE : View.VISIBLE);
        updateLinkButton(holder.linkToggle, meta.ifLink);

        // Re-tagged on every bind, since a recycled row still holds the last row's position.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.deleteView.setTag(position);
        holder.linkToggle.setTag(position);
        holder.linkFansPreview.setTag(position);

        itemManager.bindView(convertView, position);
        return convertView;
    }

    /**
     * Enables the toggle on every bind, so a reused view never keeps an earlier disabled state.
     * ifLink 1 shows "结束" in the gold style; any other value shows "同意" in the theme style.
     */
    public final void updateLinkButton(TextView linkToggle, int ifLink) {
        linkToggle.setEnabled(true);
        if (ifLink == 1) {
            linkToggle.setText("结束");
            linkToggle.setBackgroundResource(R.drawable.selector_text_gold_shape_rect);
            linkToggle.setTextColor(context.getResources().getColorStateList(R.color.selector_guard_text_color));
        } else {
            linkToggle.setText("同意");
            linkToggle.setBackgroundResource(R.drawable.bg_half_app_theme);
            linkToggle.setTextColor(context.getResources().getColorStateList(R.color.selector_checksmall_text_color));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    public static class UserLinkViewHolder {

        public TextView position;

        public ImageView avatar;

        public TextView nickname;

        public TextView linkFansPreview;

        public ImageView level;

        public Button linkToggle;

        public SwipeLayout swipeLayout;

        public View deleteView;


        public UserLinkViewHolder(View view) {
            position = view.findViewById(R.id.tv_position);
            avatar = view.findViewById(R.id.iv_avatar);
            nickname = view.findViewById(R.id.tv_user_nickname);
            level = view.findViewById(R.id.iv_user_level);
            linkToggle = view.findViewById(R.id.btn_link_toggle);
            linkFansPreview = view.findViewById(R.id.tv_link_fans_preview);
            swipeLayout = view.findViewById(R.id.SwipeLayout);
            deleteView = view.findViewById(R.id.tv_delete);
        }

    }
}
