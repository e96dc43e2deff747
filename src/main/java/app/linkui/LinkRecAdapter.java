/*
 * ListView adapter for link recommendation rows, each a SwipeLayout with a right-edge area holding
 * a delete view. getView inflates a row and wires its listeners only when no view is recycled,
 * then rebinds the data on every call. Each bind also re-tags the clickable views with the current
 * position. Delete, preview and apply taps all go to one OnItemClickListener, and the callee tells
 * them apart by view id. Swipe state lives in a SwipeItemManager, and the SwipeController and
 * SwipeOpenTracker methods forward to it. The status dot colour, button text and visibility all
 * come from the item's live and linkStatus values.
 */
package app.linkui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.LinkRecMeta;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import app.image.ConfigHolder;

import swipe.manager.SwipeItemManager;

import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;

import ui.drawable.DrawableFactory;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LinkRecAdapter extends BaseAdapter implements SwipeController, SwipeOpenTracker {

    /**
     * Pixel size of R.dimen.px_16, passed to DrawableFactory.createCircleDrawable for every status
     * dot.
     */
    public int padding;

    public Context context;

    /**
     * Tracks which rows are swiped open. Most of the swipe interface methods below just forward to
     * it.
     */
    public SwipeItemManager itemManager;

    /**
     * Held by reference and may be null, in which case getCount returns 0 and getItem returns
     * null, so getView is not asked for rows.
     */
    public List<LinkRecMeta> linkRecs;

    /**
     * Gets every button tap. The parent argument is always null, position comes from the view tag,
     * and id is the clicked view's resource id, which is the only way to tell delete, preview and
     * apply apart.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public LinkRecAdapter(Context context, List<LinkRecMeta> recMetas) {
        this.context = context;
        this.linkRecs = recMetas;
        this.itemManager = new SwipeItemManager(this);
        itemManager.setMode(Attributes.Mode.Multiple);
        padding = context.getResources().getDimensionPixelSize(R.dimen.px_16);
    }

    @Override
    public int getCount() {
        return linkRecs != null ? linkRecs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return linkRecs != null ? linkRecs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkRecViewHolder holder;
        // Listeners are attached only to newly inflated rows. They read the position from the tag
        // at click time, so a recycled row reports the position it shows now, not the one it was
        // built for.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_link_rec, parent, false);

            holder = new LinkRecViewHolder(convertView);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

            holder.swipeLayout.addDragEdge(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_right_drage_edge));

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The cast relies on getView having tagged this view with an Integer
                        // position; an untagged view would fail on unboxing.
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });

            holder.previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });

            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (LinkRecViewHolder) convertView.getTag();
        }
        LinkRecMeta item = linkRecs.get(position);

        // If the avatar load fails, the default header image is shown instead.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.toAvatar, holder.avatar);

        holder.anchorName.setText(item.toNickName);
        holder.anchorName.setCompoundDrawables(null, null, getStatusDrawable(item), null);
        // One-based rank: position 0 shows "1".
        holder.index.setText(String.valueOf(position + 1));
        // Example: live 1 with linkStatus 0 shows the apply button and preview and hides
        // anchorStatus. live 0 hides both and shows anchorStatus, whatever linkStatus is.
        holder.applyButton.setVisibility(item.live == 1 ? View.VISIBLE : View.GONE);
        holder.applyButton.setText(getLinkStatusText(item.linkStatus));
        holder.linkTime.setText(formatLinkTime(item.lsTime));
        holder.previewView.setVisibility(item.linkStatus == 0 && item.live == 1 ? View.VISIBLE : View.GONE);
        holder.anchorStatus.setVisibility(item.live == 1 ? View.GONE : View.VISIBLE);

        // Tags are rewritten on every bind because a recycled view still carries the previous
        // row's position.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.deleteView.setTag(position);
        holder.applyButton.setTag(position);
        holder.previewView.setTag(position);
        itemManager.bindView(convertView, position);

        return convertView;
    }

    /**
     * Not being live outranks any linkStatus. Among live rows only linkStatus 2 gives the green
     * dot, so 0 and 1 both give red.
     */
    public final Drawable getStatusDrawable(LinkRecMeta item) {
        if (item.live != 1) {
            //灰色
            return DrawableFactory.createCircleDrawable(0xFF999999, padding);
        } else if (item.linkStatus == 2) {
            //绿色
            return DrawableFactory.createCircleDrawable(0xFF57CE28, padding);
        } else {
            //红色
            return DrawableFactory.createCircleDrawable(0xFFCE2828, padding);
        }
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared. lsTime is
     * read as epoch milliseconds in the default time zone; a value in seconds would show a date
     * near 1970.
     */
    public final String formatLinkTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        return sdf.format(time);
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


    /**
     * 2 and 1 have their own labels. Every other value, including 0 and negatives, gets the
     * default label.
     */
    public final String getLinkStatusText(int status) {
        switch (status) {
            case 2: {
                return "结束连麦";
            }
            case 1: {
                return "calling";
            }
            default: {
                return "连麦";
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches a row's child views. They are looked up once per inflation and then reused through
     * the row's tag.
     */
    public static class LinkRecViewHolder {

        public SwipeLayout swipeLayout;

        public ImageView avatar;

        public TextView index;

        public TextView anchorName;

        public TextView anchorStatus;

        public TextView previewView;

        public TextView linkTime;

        public Button applyButton;

        public View deleteView;

        public LinkRecViewHolder(View view) {
            swipeLayout = view.findViewById(R.id.SwipeLayout);
            avatar = view.findViewById(R.id.iv_avatar);
            index = view.findViewById(R.id.tv_index);
            anchorName = view.findViewById(R.id.tv_anchor_name);
            anchorStatus = view.findViewById(R.id.tv_anchor_status);
            previewView = view.findViewById(R.id.tv_get_preview);
            linkTime = view.findViewById(R.id.tv_link_time);
            applyButton = view.findViewById(R.id.tv_link_apply);
            deleteView = view.findViewById(R.id.tv_delete);
        }
    }
}
