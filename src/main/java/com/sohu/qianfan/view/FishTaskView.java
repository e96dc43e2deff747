/*
 * Shows one task row, with name, reward count, task icon and status, inflated from
 * layout_fish_task_item. Only the Context-only constructor calls initViews, so when the view is
 * built from XML the view fields stay null. setTaskID should come before setStatus, since
 * setStatus uses taskId to pick the icon.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 任务条目视图
 */
public class FishTaskView extends LinearLayout {
    public TextView nameView;
    public TextView statusTextView;
    public ImageView picView;
    public ImageView statusImageView;
    public TextView countView;

    /**
     * setStatus handles 1, 0 and 200; any other value is stored without changing the views.
     */
    public int status;     // 状态
    public int taskCount;
    /**
     * Numbered from 1; setStatus reads okIcons and noIcons at taskId - 1.
     */
    public int taskId;     // 对应任务ID

    // 任务名
    public String[] taskNames = {"完成登录", "绑定手机", "首次赠送\"玫瑰\"给主播", "首次赠送\"比基尼\"给主播", "首次开通黄金VIP(30天以上)", "首次赠送\"环游世界\"给主播", "首次赠送1314个\"小黄人\"给主播", "首次购买\"元宝\"座驾"};

    // 任务ICON成功
    public int[] okIcons = {R.drawable.fish_task_one_ok, R.drawable.fish_task_two_ok, R.drawable.fish_task_third_ok, R.drawable.fish_task_four_ok, R.drawable.fish_task_five_ok, R.drawable.fish_task_six_ok, R.drawable.fish_task_seven_ok, R.drawable.fish_task_eigh_ok};
    // 任务ICON失败
    public int[] noIcons = {R.drawable.fish_task_one_no, R.drawable.fish_task_two_no, R.drawable.fish_task_third_no, R.drawable.fish_task_four_no, R.drawable.fish_task_five_no, R.drawable.fish_task_six_no, R.drawable.fish_task_seven_no, R.drawable.fish_task_eigh_no};

    // 数量
    public String[] rewardCounts = {"10", "80", "10", "10000", "1000", "10000", "18000", "12000"};

    public FishTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Neither attribute constructor inflates the layout, so setTaskName then does nothing
        // because nameView is null.
        super(context, attrs, defStyleAttr);
    }

    public FishTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FishTaskView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 获取当前任务状态
     */
    public int getCurrentStatus() {
        return status;
    }

    public final void initViews() {
        // Inflates with this as the parent, so the layout's views become children of this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fish_task_item, this);
        countView = (TextView) findViewById(R.id.layout_fish_task_txtCount);
        statusTextView = (TextView) findViewById(R.id.layout_fish_task_txtTaskStatus);
        picView = (ImageView) findViewById(R.id.layout_fish_task_imgPic);
        statusImageView = (ImageView) findViewById(R.id.layout_fish_task_imgTaskStatus);
        nameView = (TextView) findViewById(R.id.layout_fish_task_txtTaskName);
    }

    /**
     * Status 1 and 200 both show the ok icon and the status image, with different drawables, and
     * hide the text; status 0 shows the no icon and the text "未完成".
     */
    public void setStatus(int status) {
        this.status = status;

        if (status == 1) {
            // The guard skips the icon once taskId passes 8; with taskId 3, okIcons[2] is used.
            if (taskId <= okIcons.length) {
                picView.setImageResource(okIcons[taskId - 1]);
            }
            statusImageView.setImageResource(R.drawable.ic_status_unfinish);
            statusImageView.setVisibility(VISIBLE);
            statusTextView.setVisibility(GONE);
        } else if (status == 0) {     // 任务未完成
            if (taskId <= noIcons.length) {
                picView.setImageResource(noIcons[taskId - 1]);
            }
            statusTextView.setVisibility(VISIBLE);
            statusImageView.setVisibility(GONE);
            statusTextView.setText("未完成");
        } else if (status == 200) {  // 任务已完成
            if (taskId <= okIcons.length) {
                picView.setImageResource(okIcons[taskId - 1]);
            }
            statusImageView.setImageResource(R.drawable.ic_status_finish);
            statusTextView.setVisibility(GONE);
            statusImageView.setVisibility(VISIBLE);
        }
    }

    public void setTaskID(int taskId) {
        this.taskId = taskId;
    }

    /**
     * name must contain "可以领取", "领取" and "帆币", or substring throws. For "完成登录可以领取10个帆币" the name
     * is "完成登录" and the count becomes "x10" after "个" is removed.
     */
    public void setTaskName(String name) {
        if (nameView != null) {
            nameView.setText(name.substring(0, name.indexOf("可以领取")));
            String count = name.substring(name.indexOf("领取") + 2, name.indexOf("帆币"));
            countView.setText("x" + count.replace("个", ""));
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
