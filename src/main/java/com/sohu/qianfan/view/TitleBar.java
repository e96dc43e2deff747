/*
 * A title bar inflates title_bar_layout into itself when its XML inflation finishes and keeps
 * references to the left, centre and right children. Outside layout preview, its setters change
 * the text, icons, visibility and click handlers of those children. The references are only filled
 * after onFinishInflate runs, so the setters need the bar to come from XML.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 自定义标题栏 ，用于设置title的内容和提供左右点击以及左右按钮的更换
 */
public class TitleBar extends RelativeLayout {
    public LinearLayout leftLayout;
    public TextView leftText;
    public ImageView leftImage;
    public TextView centerTitle;
    //右侧可以是 图片 或者 文字
    public TextView rightText;
    public ImageView rightImage;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No layout is inflated here; children are added in onFinishInflate, which Android calls only
     * for views inflated from XML.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //使用其初始化方法
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    //加载布局并查找子视图
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_layout, this);
        //判断编辑模式
        if (!isInEditMode()) {
            leftText = (TextView) findViewById(R.id.tb_left_tv);
            rightText = (TextView) findViewById(R.id.tb_right_tv);
            leftImage = (ImageView) findViewById(R.id.tb_left_iv);
            leftLayout = (LinearLayout) findViewById(R.id.tb_left_layout);
            rightImage = (ImageView) findViewById(R.id.iv_title_tb_recharge);
            centerTitle = (TextView) findViewById(R.id.tb_center_title);
        }
    }
    /**
     * 对title以及左侧的标题 提供文字的改动修改
     */
    //修改左侧的text,或是title
    public void setLeftTextOrTitle(String text, boolean isLeftText) {
        // true changes the left text; false delegates to setCenterTitle.
        if (isLeftText)
            leftText.setText(text);
        else
            setCenterTitle(text);
    }

    //修改标题文字
    public void setCenterTitle(String titleText) {
        centerTitle.setText(titleText);
    }

    public void setLeftText(String text) {
        setLeftTextOrTitle(text, true);
    }

    /**
     * 下方的方法针对组件的功能改变
     */
    //修改左侧的icon
    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    //修改右侧的text
    public void setRightText(String text) {
        // Empty or null text also removes the right text's background, so no empty button shape is
        // shown.
        if (TextUtils.isEmpty(text)) {
            rightText.setBackgroundResource(0);
        }
        rightText.setText(text);
    }

    /**
     * 对左右部分的可见状态提供设置
     */
    //修改左侧文字的显隐
    public void setLeftTextVisibility(int visibility) {
        leftText.setVisibility(visibility);
    }

    //设置右边文字的可见性
    public void setRightVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    //设置右侧图片icon的可见性
    public void setRightImageViewVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    //设置左侧视图是否可点击
    public void setLeftViewClickable(Boolean isClickable) {
        // Uses setEnabled, so a disabled left area ignores clicks; a null Boolean throws when
        // unboxed.
        leftLayout.setEnabled(isClickable);
    }

    /**
     * 对左右点击、长按提供设置
     */
    //left OnClick
    public void setLeftViewOnClickListener(OnClickListener l) {
        leftLayout.setOnClickListener(l);
    }

    //setRightViewOnClickListener
    public void setRightViewOnClickListener(OnClickListener l) {
        // Applies to the right text only; the right image has its own setter.
        rightText.setOnClickListener(l);
    }
    //setRightViewOnLongListener

    public void setRightViewOnLongClickListener(OnLongClickListener l) {
        rightText.setOnLongClickListener(l);
    }

    //setRightImageView OnClick
    public void setRightImageViewOnClickListener(OnClickListener l) {
        rightImage.setOnClickListener(l);
    }

    //替换右侧icon的图片 实现充值按钮的转化
    public void setRightImageResource(int iconResId) {
        rightImage.setImageResource(iconResId);
    }

}
