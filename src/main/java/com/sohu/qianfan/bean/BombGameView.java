package com.sohu.qianfan.bean;

import android.widget.TextView;

import com.sohu.qianfan.view.BoomUserImageView;

/**
 * BombGameView 数据模型
 */
public class BombGameView
{

    /**
     * The BoomUserImageView  图片对象
     */
    private BoomUserImageView boomUserImageView;

    /**
     * The TextView  数字指示器
     */
    private TextView textView;

    
    /**
     * Gets boom user image view.
     *
     * @return the boomUserImageView
     */
    public BoomUserImageView getBoomUserImageView()
    {
        return boomUserImageView;
    }

    /**
     * Sets boom user image view.
     *
     * @param boomUserImageView the boomUserImageView
     */
    public void setBoomUserImageView(BoomUserImageView boomUserImageView)
    {
        this.boomUserImageView = boomUserImageView;
    }

    /**
     * Gets text view.
     *
     * @return the textView
     */
    public TextView getTextView()
    {
        return textView;
    }

    /**
     * Sets text view.
     *
     * @param textView the textView
     */
    public void setTextView(TextView textView)
    {
        this.textView = textView;
    }
}
