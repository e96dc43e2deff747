/*
 * Shows the chosen anchors as avatar items and draws a mask over an avatar when its bean is marked
 * preDelete.
 */
package com.sohu.qianfan.homepage.video;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PublishInviteBean;

import image.ImageLoader;

public class PublishQuestionAskAnchorAdapter extends BaseQuickAdapter<PublishInviteBean, BaseViewHolder> {

    /**
     * Package-private, so only classes in this package create it; items use the
     * item_question_auchor layout.
     */
    PublishQuestionAskAnchorAdapter() {
        super(R.layout.item_question_auchor);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInviteBean item) {
        fillAnchor(helper, item);
    }

    /**
     * @description: 填充明星头像，待删除时显示遮罩
     */
    protected void fillAnchor(BaseViewHolder holder, PublishInviteBean bean) {
        ImageView imageView = holder.getView(R.id.circleImageView_avatar);
        View maskView = holder.getView(R.id.circleImageView_mask);
        // 头像填充
        ImageLoader.getInstance().defaultImage(R.drawable.ic_error_default_header).load(bean.avatar, imageView);
        // Visibility is set in both branches because recycled views keep the mask state of the
        // previous bean.
        if (bean.preDelete) {
            maskView.setVisibility(View.VISIBLE);
        } else maskView.setVisibility(View.GONE);
    }

}
