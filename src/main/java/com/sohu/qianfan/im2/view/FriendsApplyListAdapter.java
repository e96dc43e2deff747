/*
 * Binds friend-request system messages to rows showing an avatar, an @nickname, the message text,
 * a red dot and, for msgType 3, an accept button. itemStates is kept parallel to the adapter's
 * items by index. The caller must push a state through addItemState or insertItemState for every
 * row, because convert reads the state at the row's adapter position and a missing entry makes
 * List.get throw. State 5 hides the red dot and any other value shows it; setItemState changes one
 * state and redraws only that row.
 */
package com.sohu.qianfan.im2.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.im2.module.bean.MessageContent;

import app.image.ConfigHolder;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class FriendsApplyListAdapter extends BaseQianfanAdapter<MessageContent.SystemMessage, BaseViewHolder> {
    public List<Integer> itemStates = new ArrayList<>();

    public FriendsApplyListAdapter() {
        super(R.layout.item_friends_apply);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageContent.SystemMessage item) {
        ImageView ivAvatar = helper.getView(R.id.iv_applymsg_avatar);
        TextView tvNickname = helper.getView(R.id.tv_applymsg_name);
        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);
        TextView tvMsgComment = helper.getView(R.id.tv_applymsg_detail);
        CustomTextView ctvOperate = helper.getView(R.id.ctv_applymsg_add);

        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.avatar, ivAvatar);
        if(!TextUtils.isEmpty(item.nickname)){
            tvNickname.setText("@" + item.nickname);
        } else {
            tvNickname.setText("");
        }
        if (itemStates.get(helper.getAdapterPosition()) == 5) {
            tvRedCircle.setVisibility(View.GONE);
        } else {
            tvRedCircle.setVisibility(View.VISIBLE);
        }
        // A non-empty comment is shown as is. Otherwise msgType 4 reads as an accepted request and
        // every other type as a new request, since the inner emptiness test is always true at that
        // point.
        if(!TextUtils.isEmpty(item.comment)){
            tvMsgComment.setText(item.comment);
        }else {
            if(item.msgType == 4){
                tvMsgComment.setText("已通过您的好友请求");
            }else if(TextUtils.isEmpty(item.comment)){
                tvMsgComment.setText("请求添加您为好友");
            }
        }
        if (item.msgType == 3) {
            ctvOperate.setVisibility(View.VISIBLE);
            // reply 1 shows a disabled 已添加 button filled with common_e5e5e5; any other reply shows
            // an enabled 接受 button in the app theme colour.
            if (item.reply == 1) {
                ctvOperate.setEnabled(false);
                ctvOperate.setText("已添加");
                ctvOperate.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ctvOperate.setSolidColor(ContextCompat.getColor(mContext, R.color.common_e5e5e5));
            } else {
                ctvOperate.setEnabled(true);
                ctvOperate.setText("接受");
                ctvOperate.setTextColor(ContextCompat.getColor(mContext, R.color.common_333333));
                ctvOperate.setSolidColor(ContextCompat.getColor(mContext, R.color.app_theme));
            }
        } else {
            ctvOperate.setVisibility(View.GONE);
        }
        // Taps on the button and the avatar are passed to the item-child click listener that the
        // owner sets on the adapter.
        helper.addOnClickListener(R.id.ctv_applymsg_add);
        helper.addOnClickListener(R.id.iv_applymsg_avatar);

    }

    public void setItemState(int adapterPosition, int state) {
        // Skips the redraw when the state is unchanged; e.g. setting 5 at position 2 hides that
        // row's dot with a single notifyItemChanged.
        if (itemStates.get(adapterPosition) == state) {
            return;
        }
        itemStates.set(adapterPosition, state);
        notifyItemChanged(adapterPosition);
    }

    public void addItemState(int i) {
        itemStates.add(i);
    }

    public void insertItemState(int index, int state) {
        itemStates.add(index, state);
    }
}
