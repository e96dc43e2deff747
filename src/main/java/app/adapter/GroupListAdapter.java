/*
 * Renders a mixed list whose items may be GroupMemberBean, shown with one avatar and the user
 * name, or GroupInfoBean, shown with a composite avatar built from every member's avatar, the
 * group name, and an inline icon when ImDataManager reports the group as labeled. setSelectionMode
 * turns on a choice indicator whose selected state reflects whether selectedMembers contains the
 * item. Members with role type 2 get a role badge and cannot be chosen. Row clicks reach the
 * caller's listener with the position as the content layout's tag. setItems and setSelectionMode
 * both call notifyDataSetChanged, so the list redraws after either.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.view.avatar.AvatarIcon;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;

import app.im.data.ImDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 群/群成员列表适配器
 */
public class GroupListAdapter extends BaseAdapter {
    public Context context;

    /**
     * Items of any other type get no avatar or title update and keep whatever the recycled row
     * showed.
     */
    public List items;//群成员列表数据

    public boolean selectable;

    /**
     * Membership is checked with contains, so matching relies on the items' equals.
     */
    public List selectedMembers;

    public View.OnClickListener itemClickListener;

    public GroupListAdapter(Context context, List items, View.OnClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list by reference, so later changes to it appear on the next redraw.
     */
    public void setSelectionMode(boolean selectable, List selectedMembers) {
        this.selectable = selectable;
        this.selectedMembers = selectedMembers;
        this.notifyDataSetChanged();
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = items.get(position);
        String avatarUrl = null;
        String nickname = null;


        GroupInfoBean group = null;
        List<String> avatarList = null;

        if (obj instanceof GroupMemberBean) {
            GroupMemberBean member = (GroupMemberBean) obj;
            avatarUrl = member.avatar;
            nickname = member.userName;
        }
        if (obj instanceof GroupInfoBean) {
            group = (GroupInfoBean) obj;
            avatarList = new ArrayList<String>();
            // group.members must be non-null; an empty member list yields an empty avatar list,
            // and the avatar is then left untouched.
            for (GroupMemberBean member : group.members) {
                avatarList.add(member.avatar);
            }
            nickname = group.name;
        }

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groups, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.choiceView = (ImageView) convertView.findViewById(R.id.iv_choice);
            holder.avatarView = (AvatarIcon) convertView.findViewById(R.id.iv_avatar_group);
            holder.roleView = (TextView) convertView.findViewById(R.id.iv_role_ic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            holder.avatarView.setupAvatar(avatarUrl);
        } else if (avatarList != null && avatarList.size() > 0) {
            holder.avatarView.setupAvatar(avatarList);
        }

        // An empty name leaves the title from the recycled row.
        if (!TextUtils.isEmpty(nickname)) {
            if (obj instanceof GroupInfoBean) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(nickname);
                if (ImDataManager.getInstance().hasLabeledGroup(group.groupId)) {
                    builder.append("  ");//一个空格，凑出间距
                    // For name "ab" the builder becomes "ab" plus two spaces, length 4, so index
                    // is 3. The span covers [3,4) and replaces only the second space, keeping the
                    // first as a gap before the icon.
                    int index = builder.length() - 1;//获取最后一位索引
                    Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.drawable.ic_group_list_faction);
                    // ImageSpan draws using the drawable's bounds, so they are set to the
                    // intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.titleView.setText(builder);
            } else {
                holder.titleView.setText(nickname);
            }
        }
        // Reset before the role check so a recycled row disabled for a role-2 member becomes
        // choosable again.
        holder.choiceView.setEnabled(true);
        if (!selectable) {
            holder.choiceView.setVisibility(View.GONE);
        } else {
            holder.choiceView.setVisibility(View.VISIBLE);
            if (obj instanceof GroupMemberBean && ((GroupMemberBean) obj).roleType == 2) {
                holder.choiceView.setEnabled(false);
            }
            // Selected state is set in both branches so recycling cannot carry over a previous
            // row's check mark.
            if (selectedMembers != null && selectedMembers.contains(obj)) {
                holder.choiceView.setSelected(true);
            } else {
                holder.choiceView.setSelected(false);
            }
        }
        if (obj instanceof GroupMemberBean && ((GroupMemberBean) obj).roleType == 2) {
            holder.roleView.setVisibility(View.VISIBLE);
            holder.roleView.setBackgroundResource(R.drawable.icon_role);
        } else {
            holder.roleView.setVisibility(View.GONE);
        }
        // Outside selection mode the choice view stays enabled, so every row gets the listener; in
        // selection mode role-2 member rows get none.
        if (itemClickListener != null && holder.choiceView.isEnabled()) {
            holder.contentLayout.setTag(position);
            holder.contentLayout.setOnClickListener(itemClickListener);
        } else {
            holder.contentLayout.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems calls.
        return position;
    }

    public static final class ViewHolder {
        public AvatarIcon avatarView;
        public ImageView choiceView;
        public TextView roleView;//角色
        public TextView titleView;
        /**
         * <!-- 联系人或群昵称 及群id头像 -->
         */
        public LinearLayout contentLayout;
    }

}
