/*
 * Shows the user's chosen content label and channel label at the top of the label screen and
 * tracks edits to them. After inflation, both text views show the no-selection text, and LiveApi
 * is asked for the user's labels. In the response, a bean of type 3 becomes the content label and
 * a bean of type 2 becomes the channel label; each is stored as both the initial and the current
 * value. setLabel later toggles only the current values, so hasChanges and isChannelChanged
 * compare current tag names against initial ones. The load result is posted on the default
 * EventBus.
 */
package com.sohu.qianfan.modules.mylabel.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类 名：我的标签-[头]
 */
public class MyLabelHeaderView extends ConstraintLayout {

    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容标签
     */
    private TextView contentView;
    /**
     * 栏目标签
     */
    private TextView channelView;

    /**
     * 内容标签-选中的标签；初始化
     */
    private LabelBean contentInitialLabel;
    /**
     * 内容标签-选中的标签；当前
     */
    private LabelBean contentCurrentLabel;

    /**
     * 栏目标签-选中的标签；初始化
     */
    private LabelBean channelInitialLabel;
    /**
     * 栏目标签-选中的标签；当前
     */
    private LabelBean channelCurrentLabel;

    /**
     * 未选择时显示的文案
     */
    private String noSelectedText;

    public MyLabelHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MyLabelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLabelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The no-selection text is read here, before onFinishInflate, because bindViews writes it
        // into both text views.
        loadNoSelectedText();
    }

    /**
     * 加载：未选择时的文案
     */
    private void loadNoSelectedText() {
        noSelectedText = getResources().getString(R.string.my_label_no_selected);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, no views are bound and no network request is made.
        if (!isInEditMode()) {
            bindViews();
            loadData();
        }
    }


    private void bindViews() {
        // All three TextViews must exist among the inflated children; if one is missing,
        // findViewById returns null and the setText calls below throw.
        titleView = (TextView) findViewById(R.id.my_label_tv_title);
        contentView = (TextView) findViewById(R.id.my_label_tv_content);
        channelView = (TextView) findViewById(R.id.my_label_tv_channel);

        // 默认文案
        contentView.setText(noSelectedText);
        channelView.setText(noSelectedText);
    }

    private void loadData() {
        getUserSelectLabels();
    }

    /**
     * 获取用户选择的标签
     */
    private void getUserSelectLabels() {
        // The callback runs after the request finishes. Until then the label fields stay null, so
        // the getters return null if they are called earlier.
        LiveApi.getUserLabel(new ResponseCallback<List<LabelBean>>() {
            @Override
            public void onSuccess(@NonNull List<LabelBean> data) {
                onLabelsLoaded(data);
            }

            public void onLabelsLoaded(@NonNull List<LabelBean> data) {
                // If several labels share a type, the last one in the list wins, because each
                // overwrites both fields. Labels of any other type are ignored. A type that does
                // not appear keeps its earlier fields, so a refresh does not clear a previous
                // pick.
                for (LabelBean bean : data) {
                    switch (bean.getType()) {
                        case 3:
                            contentInitialLabel = bean;
                            // Initial and current point to the same bean, so hasChanges returns
                            // false right after loading.
                            contentCurrentLabel = bean;
                            contentView.setSelected(true);
                            contentView.setText(bean.getTagName());
                            break;
                        case 2:
                            channelInitialLabel = bean;
                            channelCurrentLabel = bean;
                            channelView.setSelected(true);
                            channelView.setText(bean.getTagName());
                            break;
                    }
                }

                // The title count is read from the views' selected flags, which were set in the
                // loop above.
                updateSelectedCount();
                // Event code 4 is posted after the labels are applied and code 1 on failure.
                // Subscribers that react to code 4 can read the getters at once.
                EventBus.getDefault().post(new EventMessage(4, null));
            }

            @Override
            public void onErrorOrFail() {
                EventBus.getDefault().post(new EventMessage(1, null));
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Reloads from the server and overwrites the initial and current labels for each type
        // returned. Any setLabel changes for those types are lost.
        getUserSelectLabels();
    }

    /**
     * 设置:单个标签
     *
     * @param labelBean 标签 {@link LabelBean}
     */
    public void setLabel(LabelBean labelBean) {
        if (labelBean == null) {
            return;
        }

        switch (labelBean.getType()) {
            case 3:
                // Selection toggles by comparing the view's shown text with the tag name. For
                // example, if contentView shows "A" and a type-3 bean named "A" arrives, the view
                // goes back to the no-selection text and contentCurrentLabel becomes null. A bean
                // named "B" would instead select B.
                if (TextUtils.equals((String) contentView.getText(), labelBean.getTagName())) {
                    // 取消选中
                    contentView.setSelected(false);
                    contentView.setText(noSelectedText);

                    // Only the current value is cleared. The initial label is kept, so hasChanges
                    // can detect the removal.
                    contentCurrentLabel = null;
                } else {
                    contentView.setSelected(true);
                    contentView.setText(labelBean.getTagName());

                    contentCurrentLabel = labelBean;
                }
                break;
            case 2:
                if (TextUtils.equals((String) channelView.getText(), labelBean.getTagName())) {
                    // 取消选中
                    channelView.setSelected(false);
                    channelView.setText(noSelectedText);

                    channelCurrentLabel = null;
                } else {
                    // 选中
                    channelView.setSelected(true);
                    channelView.setText(labelBean.getTagName());

                    channelCurrentLabel = labelBean;
                }
                break;
            // setLabel does not call updateSelectedCount, so callers must call it to refresh the
            // title count.
            default:
                break;
        }
    }


    /**
     * 是否有变化；即：标签、栏目标签变化
     */
    public boolean hasChanges() {
        // Labels are compared by tag name, not by object, so a different bean with the same name
        // counts as unchanged. TextUtils.equals treats two nulls as equal.
        String contentCur = contentCurrentLabel != null ? contentCurrentLabel.getTagName() : null;
        String channelCur = channelCurrentLabel != null ? channelCurrentLabel.getTagName() : null;

        String contentInit = contentInitialLabel != null ? contentInitialLabel.getTagName() : null;
        String channelInit = channelInitialLabel != null ? channelInitialLabel.getTagName() : null;

        // Example: the initial content is "A" and the initial channel is null. After channel "C"
        // is selected, channelCur is "C" against null, so the method returns true.
        return !(TextUtils.equals(contentCur, contentInit)
                && TextUtils.equals(channelCur, channelInit));
    }

    /**
     * 栏目标签是否变化
     */
    public boolean isChannelChanged() {
        String channelCur = channelCurrentLabel != null ? channelCurrentLabel.getTagName() : null;
        String channelInit = channelInitialLabel != null ? channelInitialLabel.getTagName() : null;

        // Unlike hasChanges, this returns false when only the content label changed.
        return !TextUtils.equals(channelCur, channelInit);
    }

    /**
     * 栏目标签名称
     */
    public String getChannelStr() {
        return channelCurrentLabel != null ? channelCurrentLabel.getTagName() : null;
    }

    /**
     * 获取:栏目标签对象
     */
    public LabelBean getChannelCurrentLabelBean() {
        return channelCurrentLabel;
    }

    /**
     * 获取：内容标签对象
     */
    public LabelBean getContentCurrentLabelBean() {
        return contentCurrentLabel;
    }

    /**
     * 获取：选中的标签列表
     */
    public List<LabelBean> getMySelectedList() {
        // A new list is built on each call, content label first and then channel, with zero to two
        // entries. Changing it does not affect this view's state.
        List<LabelBean> myLabelBeans = new ArrayList<>();
        if (contentCurrentLabel != null) {
            myLabelBeans.add(contentCurrentLabel);
        }
        if (channelCurrentLabel != null) {
            myLabelBeans.add(channelCurrentLabel);
        }
        return myLabelBeans;
    }

    /**
     * 更新：已选个数
     */
    public void updateSelectedCount() {
        boolean contentSelected = contentView.isSelected();
        boolean channelSelected = channelView.isSelected();

        int count = 0;
        // Example: content selected and channel not selected gives a count of 1, so the title ends
        // in "(1/2)".
        if (contentSelected && channelSelected) {
            count = 2;
        } else if (channelSelected || contentSelected) {
            count = 1;
        }

        // " (%d/2)" is appended after the localized prefix. The resource string must therefore
        // hold no format specifiers of its own, or String.format would apply count to them.
        String selectLabel = getContext().getString(R.string.has_selected_label) + " (%d/2)";
        String des = String.format(selectLabel, count);
        titleView.setText(des);
    }
}
