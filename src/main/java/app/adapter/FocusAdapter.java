/*
 * Binds a list of followed hosts to swipeable rows, each showing a live badge, avatar, nickname
 * and level icon, with a delete text revealed by dragging from the right edge. Taps on the row
 * surface and on the delete text both reach the single OnItemClickListener set through
 * setOnItemClickListener, which gets the view id so the two can be told apart. The SwipeController
 * and SwipeOpenTracker methods delegate to a SwipeItemManager built in the constructor, except
 * getPositionOf and closeAll, whose bodies are local.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HostBean;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import app.image.ConfigHolder;

import ui.DrawableCache;

import swipe.manager.SwipeItemManager;
import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class FocusAdapter extends BaseAdapter implements SwipeController, SwipeOpenTracker {

    private List<HostBean> hosts;
    private LayoutInflater inflater;

    private DrawableCache levelManager;
    /**
     * Package-private so ItemClickListener and DeleteClickListener can read it at click time;
     * while it is null, taps do nothing.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private SwipeItemManager swipeHelper;

    public FocusAdapter(Context context, List<HostBean> hosts) {
        this.hosts = hosts;
        this.inflater = LayoutInflater.from(context);
        levelManager = DrawableCache.getInstance();

        // The manager is given this adapter and set to Multiple mode before any row is bound.
        swipeHelper = new SwipeItemManager(this);
        swipeHelper.setMode(Attributes.Mode.Multiple);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recycle_item_morefoucs_content, parent, false);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.SwipeLayout);
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.iv_item_foucs_is_live);
            holder.avatar = (SvgImageView) convertView.findViewById(R.id.iv_foucs_content_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_foucs_content_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.ic_foucs_host_level);
            holder.divider = convertView.findViewById(R.id.v_line_divider);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tvDelete);

            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_right_drage_edge));
            // Listeners are attached only when a row view is inflated; they read the position from
            // the view tag on each click, so they stay correct when the view is reused for another
            // row.
            holder.swipeLayout.getSurfaceView().setOnClickListener(new ItemClickListener(this));
            holder.deleteText.setOnClickListener(new DeleteClickListener(this));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HostBean host = hosts.get(position);
        if (host.getIsInLive()) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        try {
            // The avatar address is URL-decoded before loading; utf-8 is a charset every Java
            // platform must support, so the catch is not reached in practice.
            ConfigHolder.getFreshConfig().displayWithDefaults(URLDecoder.decode(host.getAvatar(), "utf-8"), holder.avatar);
        } catch (UnsupportedEncodingException e) {

        }
        // Only the first row hides its divider, e.g. with three hosts positions 1 and 2 show it
        // and position 0 does not.
        holder.divider.setVisibility((position > 0) ? View.VISIBLE : View.GONE);

        holder.nameText.setText(host.getNickname());
        holder.levelIcon.setImageDrawable(levelManager.getHostLevelIcon(host.getLevel()));
        // Tags are reset on every bind because a recycled view may have held another position.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.deleteText.setTag(position);

        // Registers the row with the swipe manager on every bind, whether the view is new or
        // reused.
        swipeHelper.bindView(convertView, position);

        return convertView;
    }


    /**
     * Holds the row's child views in the row tag so findViewById runs only when a view is
     * inflated.
     */
    class ViewHolder {
        SwipeLayout swipeLayout;
        ImageView liveIcon;
        SvgImageView avatar;
        TextView nameText;
        ImageView levelIcon;
        View divider;
        TextView deleteText;
    }

    @Override
    public Object getItem(int position) {
        return hosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the index rather than the host.
        return position;
    }

    @Override
    public int getCount() {
        return hosts.size();
    }

    @Override
    public void setOpenPosition(int position) {
        swipeHelper.setOpenPosition(position);
    }

    @Override
    public void removeItem(int position) {
        swipeHelper.removeItem(position);
    }

    @Override
    public void refreshLayouts() {
        swipeHelper.refreshLayouts();
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeHelper.getOpenPositions();
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return swipeHelper.getOpenItems();
    }

    @Override
    public void addItem(SwipeLayout layout) {
        swipeHelper.addItem(layout);
    }

    @Override
    public void removeLayout(SwipeLayout layout) {
        swipeHelper.removeLayout(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeHelper.isOpen(position);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeHelper.setMode(mode);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeHelper.getMode();
    }

    @Override
    public int getPositionOf(int position) {
        // Returns the SwipeLayout view id whatever position is passed.
        return R.id.SwipeLayout;
    }

    @Override
    public void closeAll() {

    }
}
