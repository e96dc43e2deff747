/*
 * Binds search results for anchors: avatar, nickname, host level icon, and one count line whose
 * meaning depends on live status. Child views are looked up once, when a row is inflated, and kept
 * in a holder on the tag. The inflater is built once from the constructor's context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.search.bean.SearchAnchorBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import ui.DrawableCache;

import java.util.List;

public class SearchAnchorAdapter extends BaseAdapter {

    private List<SearchAnchorBean> anchors;
    private LayoutInflater inflater;
    private DrawableCache levelIcons;

    public SearchAnchorAdapter(Context context, List<SearchAnchorBean> data) {
        this.anchors = data;
        this.inflater = LayoutInflater.from(context);

        this.levelIcons = DrawableCache.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAnchorViewHolder holder;
        if (convertView == null) {
            holder = new SearchAnchorViewHolder();
            convertView = inflater.inflate(R.layout.list_item_for_search_content, parent, false);

            holder.liveLoading = (ImageView) convertView.findViewById(R.id.pb_search_loading_live);
            holder.avatar = (SvgImageView) convertView.findViewById(R.id.iv_search_content_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_search_content_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_search_anchor_level);
            holder.fansCountText = (TextView) convertView.findViewById(R.id.tv_search_foucs_num);
            convertView.setTag(holder);
        } else {
            holder = (SearchAnchorViewHolder) convertView.getTag();
        }

        // A status of 1 shows the live indicator and the online viewer count, for example
        // "在线人数:230". Any other status hides the indicator and shows the follower count as "关注人数:"
        // plus the number. Both branches write the same TextView, so the label follows the row
        // through recycling.
        if (anchors.get(position).getStatus_in_live() == 1) {
            holder.liveLoading.setVisibility(View.VISIBLE);
            holder.fansCountText.setText("在线人数:" + anchors.get(position).getWatcher_on_line());
        } else {
            holder.liveLoading.setVisibility(View.GONE);
            holder.fansCountText.setText("关注人数:" + anchors.get(position).getFan_count());
        }

        // Images go through the shared ImageLoaderHelper, and level icons come from the shared
        // DrawableCache.
        ImageLoaderHelper.getInstance().displayImage2(anchors.get(position).getAvatar(), holder.avatar);
        holder.nameText.setText(anchors.get(position).getNickname());
        holder.levelIcon.setImageDrawable(levelIcons.getHostLevelIcon(anchors.get(position).getLevel()));

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    class SearchAnchorViewHolder {
        SvgImageView avatar;
        TextView nameText;
        ImageView liveLoading;
        ImageView levelIcon;
        TextView fansCountText;
    }
}
