/*
 * A vertical layout holding three comment TextViews and one "more" TextView, created once in
 * initViews. setComments copies the given list and hides all children. It then shows at most the
 * first three comments, and shows the "more" view only when the separately passed totalCount is
 * above 3. The "more" view's visibility depends on totalCount alone, not on the list size.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 回复评论布局，该布局默认显示三条评论，超过三条，则显示“更多”
 */

public class CommentShowLayout extends LinearLayout {

    public List<TextView> commentViews;

    public TextView moreView;

    /**
     * A copy owned by this view. setComments refills it, so later changes to the caller's list are
     * not seen here.
     */
    public List<String> comments;
    //总共收到的评论数量
    public int totalCount;

    public CommentShowLayout(Context context) {
        this(context, null);
    }

    public CommentShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Hides every child, including the "more" view, so each setComments call starts with nothing
     * visible.
     */
    public final void hideChildren(){
        int childCount = getChildCount();
        for(int i=0;i<childCount;++i) getChildAt(i).setVisibility(GONE);
    }

    public final void initViews(Context context){
        setOrientation(VERTICAL);

        commentViews = new ArrayList<>();
        comments = new ArrayList<>();
        //创建三个评论的TextView和一个"更多“的TextView
        for(int i=0;i<3;++i) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            addView(textView);
            commentViews.add(textView);
        }
        moreView = new TextView(context);
        moreView.setTextColor(Color.BLACK);
        addView(moreView);
    }


    /**
     * 设置评论内容,显示前3条评论
     * @param list 评论内容
     * @param totalCount 总数量，小于等于三条的话，则不显示“更多…”选项
     */
    public void setComments(List<String> list,int totalCount){
        comments.clear();
        // A null list is treated as empty: all children stay hidden.
        if(list!=null) {
            comments.addAll(list);
        }
        this.totalCount = totalCount;
        //重置所有的View
        hideChildren();
        if(comments.size() == 0) {
            requestLayout();
            return;
        }

        // Bounded by both lists. With two comments the third view stays hidden, and with five
        // comments only the first three are shown.
        for(int i=0;i<commentViews.size()&&i<comments.size();++i){
            commentViews.get(i).setVisibility(VISIBLE);
            commentViews.get(i).setText(comments.get(i));
        }

        // Uses totalCount, not the list size. For example, five comments with totalCount 3 show
        // three comments and no "more" view.
        if(totalCount>3){
            moreView.setVisibility(VISIBLE);
            // The "more" view shows the total count as its text.
            moreView.setText(""+this.totalCount+"");
        }

        requestLayout();
    }
}
