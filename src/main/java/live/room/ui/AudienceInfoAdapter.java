/*
 * Binds a list of RoomGuardsBean records into list rows that show a nickname, a spannable badge
 * line and an avatar. getView reuses rows through a holder kept in the view tag and hands the
 * badge text to bindLevel, which builds it with MedalDrawableFactory. The list is kept by
 * reference, not copied.
 */
package live.room.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.MedalDrawableFactory;

import app.live.controller.LiveDataManager;
import ui.DrawableCache;

import java.util.List;

/**
 * 直播间观众列表 Adapter
 */
public class AudienceInfoAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list directly, so a null list makes them throw
     * NullPointerException.
     */
    private List<RoomGuardsBean> beans;
    private Context context;
    private DrawableCache resourceManager;

    public AudienceInfoAdapter(Context context, List<RoomGuardsBean> beans) {
        this.beans = beans;
        this.context = context;
        DrawableCache.init(this.context);
        resourceManager = DrawableCache.getInstance();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int pos) {
        return beans.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return pos;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int pos, View convertView, ViewGroup parent) {
        AudienceViewHolder holder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is stored as the tag; otherwise the tag already holds the holder built for that
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_show_audience_info, parent, false);
            holder = new AudienceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AudienceViewHolder) convertView.getTag();
        }
        RoomGuardsBean bean = beans.get(pos);
        // Concatenating with "" turns a null nickname into the text "null" instead of passing null
        // to setText.
        holder.name.setText(bean.getNickname() + "");
        // A non-numeric level throws NumberFormatException inside bindLevel. It is caught here so
        // the row still gets its avatar, and the level view is cleared so it shows nothing from
        // the recycled row.
        try {
            bindLevel(holder.level, bean);
        } catch (Exception e) {
            e.printStackTrace();
            holder.level.setText("");
        }
        ImageLoaderHelper.getInstance().displayImage2(bean.getAvatar(), holder.avatar);

        return convertView;
    }

    private void bindLevel(TextView tv, RoomGuardsBean bean) {
        // Integer.parseInt throws on a null or non-numeric level before anything is written to tv.
        int lvl = Integer.parseInt(bean.getLevel());
        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        // The anchor sign flag is true only when this row's uid equals the room anchor's uid;
        // TextUtils.equals also counts two nulls as equal.
        MedalDrawableFactory.getInstance().appendAnchorSign(spanStr, TextUtils.equals(bean.getUid(), LiveDataManager.getInstance().getAnchorUid()));
        // The level and user badges are appended after the anchor sign, so the sign always comes
        // first in the text.
        MedalDrawableFactory.getInstance().appendUserIconsWithType(spanStr, lvl, 0, bean.getAdminType(), bean.getIfVip(), bean.getIfGuard(), false, "", "", false);
        tv.setText(spanStr);
    }


    /**
     * Caches the row's three child views so that a recycled row skips findViewById.
     */
    private static class AudienceViewHolder {
        ImageView avatar;
        TextView level;
        TextView name;

        public AudienceViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_item_audience_avater);
            level = (TextView) convertView.findViewById(R.id.tv_item_audience_level);
            name = (TextView) convertView.findViewById(R.id.tv_item_audience_name);
        }
    }

}
