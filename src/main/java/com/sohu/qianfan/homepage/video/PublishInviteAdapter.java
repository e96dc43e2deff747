/*
 * Binds each invite candidate row to a PublishInviteBean. The checkbox mirrors bean.isCheck, and a
 * row click toggles it and tells the selection listener. The avatar, nickname and level icon are
 * also filled in. When selectionLimited is set, a click that would check a new row shows a limit
 * dialog instead.
 */
package com.sohu.qianfan.homepage.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.PublishInviteBean;

import image.ImageLoader;
import ui.DrawableCache;

public class PublishInviteAdapter extends BaseQuickAdapter<PublishInviteBean, BaseViewHolder> {
    private DrawableCache iconProvider;
    private PublishInviteActivity.SelectionListener listener;
    // 选择邀请数量是否受限制
    private boolean selectionLimited;

    public PublishInviteAdapter() {
        super(R.layout.item_publish_invite);
        iconProvider = DrawableCache.getInstance();
    }

    public void setSelectionListener(PublishInviteActivity.SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置邀请数量是否受限制
     *
     * @param selectionLimited 是否受限制
     */
    public void setSelectionLimited(boolean selectionLimited) {
        // Read at click time, so a change affects rows already shown without rebinding.
        this.selectionLimited = selectionLimited;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInviteBean item) {
        fillItem(helper, item);
    }

    /**
     * @description: 填充item数据
     */
    protected void fillItem(BaseViewHolder holder, final PublishInviteBean bean) {
        final CheckBox checkBox = holder.getView(R.id.checkbox_choice);
        // Set from the bean on every bind, so a recycled row shows the state of its current bean.
        checkBox.setChecked(bean.isCheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 数量受限制时不能再选中新的,直接显示被限制
                if (selectionLimited && !checkBox.isChecked()) {
                    new ConfirmDialog(view.getContext(), R.string.question_invite_limit, R.string.i_konw).show();
                    return;
                }
                // The assignment flips bean.isCheck and the checkbox together, so the bean stays
                // the source for later binds.
                checkBox.setChecked(bean.isCheck = !checkBox.isChecked());
                if (listener != null)
                    listener.onItemToggled(bean);
            }
        });
        // 头像填充
        ImageLoader.getInstance().defaultImage(R.drawable.ic_error_default_header).load(bean.avatar, (ImageView) holder.getView(R.id.circleImageView_avatar));
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.nickName);

        ((ImageView) holder.getView(R.id.iv_lv)).setImageDrawable(iconProvider.getLevelIcon(bean.anchorLevel));
    }
}
