/*
 * A RecyclerView adapter that inflates one item_multi_choice row per entry of an untyped list and
 * binds each row's avatar, plus a role icon for group members. The list is held by reference: the
 * constructor and setItems store the caller's list, and binding and counting read it directly.
 * setItems also triggers a full refresh. Row clicks are forwarded to an
 * AdapterView.OnItemClickListener. That listener gets a null parent, the row's current adapter
 * position and the clicked view's id.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.avatar.AvatarIcon;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;

import java.util.ArrayList;

/**
 * 多选列表Adapter
 */
public class MultiChoiceAdapter extends RecyclerView.Adapter {
    public Context context;
    public AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Mixed element types are allowed, since binding dispatches on instanceof. The list must be
     * non-null whenever the RecyclerView asks for the item count.
     */
    public ArrayList items;

    public MultiChoiceAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MultiChoiceViewHolder viewHolder = (MultiChoiceViewHolder) holder;

        // A new click listener is set on every bind, replacing the one from the row's earlier
        // binding. Both the position and the listener are read when the click happens, not at bind
        // time. So a listener registered after binding still fires, and the position stays correct
        // after inserts or removals that did not rebind this row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The parent argument is always null, so the listener must rely only on the
                    // position and view arguments.
                    onItemClickListener.onItemClick(null, view, holder.getAdapterPosition(), view.getId());
                }
            }
        });
        // Only FriendsBean and GroupMemberBean items are bound. An item of any other type leaves
        // the row's views as they are. An empty avatar string clears the recycled
        // row's avatars, so the default header shows.
        Object obj = items.get(position);
        if (obj instanceof FriendsBean) {
            FriendsBean bean = (FriendsBean) obj;
            if (!TextUtils.isEmpty(bean.avatar)) {
                viewHolder.avatar.setupAvatar(bean.avatar);
            } else {
                viewHolder.avatar.setupAvatar(new ArrayList<String>());
            }
        } else if (obj instanceof GroupMemberBean) {
            GroupMemberBean bean = (GroupMemberBean) obj;
            if (!TextUtils.isEmpty(bean.avatar)) {
                viewHolder.avatar.setupAvatar(bean.avatar);
            } else {
                viewHolder.avatar.setupAvatar(new ArrayList<String>());
            }
            // 群成员角色
            if (bean.roleType == 2) {
                viewHolder.roleIcon.setVisibility(View.VISIBLE);
                viewHolder.roleIcon.setBackgroundResource(R.drawable.icon_role);
            } else {
                viewHolder.roleIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_multi_choice, parent, false);
        return new MultiChoiceViewHolder(itemView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MultiChoiceViewHolder extends RecyclerView.ViewHolder {
        public AvatarIcon avatar;
        public TextView roleIcon;

        /**
         * Both child views are looked up once, when the holder is created, and reused on every
         * rebind.
         */
        public MultiChoiceViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.svg_avatar);
            roleIcon = itemView.findViewById(R.id.iv_role_ic);
        }
    }
}
