/*
 * Binds each row of a list to a layout that holds a title, a question-mark icon and a
 * TagFlowLayout of labels. convert casts each row item to MyLabelBean and passes it to bindItem.
 * bindItem picks the title and the icon visibility from the bean's type, then attaches a new
 * LabelAdapter over the bean's label list. Taps on a tag go to the single OnLabelClickListener set
 * through setOnLabelClickListener, which gets both the row bean and the tapped LabelBean.
 */
package com.sohu.qianfan.modules.mylabel.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.modules.mylabel.bean.MyLabelBean;
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;
import com.sohu.qianfan.ui.view.flowlayout.TagFlowLayout;

import java.util.List;

import label.LabelAdapter;

public class MyLabelAdapter extends BaseQianfanAdapter {

    /**
     * 标签单击事件(此单击事件指的是标签单击；非点击【问号】)
     */
    private OnLabelClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item in the data list must be a MyLabelBean, because the cast throws
        // ClassCastException for any other type.
        bindItem(baseViewHolder, (MyLabelBean) o);
    }

    public MyLabelAdapter(@Nullable List data) {
        super(R.layout.item_layout_my_label, data);
    }

    protected void bindItem(BaseViewHolder itemVIew, final MyLabelBean item) {
        int titleResId;
        // Only the channel type shows the question icon and registers it as a child click. Taps on
        // that icon therefore go to the base adapter's child-click handling, not to
        // OnLabelClickListener.
        switch (item.getType()) {
            case MyLabelBean.MYLABEL_TYPE_CONTENT:
                itemVIew.setVisible(R.id.my_label_iv_question, false);
                titleResId = R.string.my_label_content;
                break;
            case MyLabelBean.MYLABEL_TYPE_CHANNEL:
                titleResId = R.string.my_label_my_channel;
                itemVIew.setVisible(R.id.my_label_iv_question, true);
                itemVIew.addOnClickListener(R.id.my_label_iv_question);
                break;
            default:
                itemVIew.setVisible(R.id.my_label_iv_question, false);
                titleResId = -1;
                break;
        }

        itemVIew.setText(R.id.my_label_tv_title, titleResId);
        TagFlowLayout flowLayout = itemVIew.getView(R.id.my_label_flow_layout);
        // The row bean is stored as the flow layout's tag, so code that holds only the view can
        // find which row it belongs to.
        flowLayout.setTag(item);
        // A new LabelAdapter is built on every bind, so a recycled row shows the labels of the
        // bean now bound to it.
        LabelAdapter adapter = new LabelAdapter(mContext, R.layout.item_my_label, item.getLabelItemBeanList(), null);
        flowLayout.setAdapter(adapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                // Taps are ignored while no listener is set. If the bean's list is null, the
                // listener still fires, with a null LabelBean.
                if (null != listener) {
                    LabelBean labelBean = null;
                    if (item.getLabelItemBeanList() != null) {
                        labelBean = item.getLabelItemBeanList().get(position);
                    }
                    listener.onLabelClick(item, labelBean);
                }
                return false;
            }
        });
    }

    /**
     * Only one listener is held, and a later call replaces it. The field is read when a tap
     * happens, so a listener set after rows were bound still gets their taps.
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(MyLabelBean myLabelBean, LabelBean labelBeans);
    }
}
