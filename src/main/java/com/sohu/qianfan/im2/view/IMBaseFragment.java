/*
 * Builds a screen from a subclass's content layout plus a shared toolbar, both stacked in a
 * FrameLayout that onCreateView creates and returns. A positive "height" in the arguments read by
 * onCreate switches to live mode, which picks the live toolbar layout and later fixes the parent
 * container to that height. initToolbar looks up the toolbar views, and setRightIcon, selectTab
 * and the other toolbar setters use those fields without checks, so they need it to have run
 * first. onAttach stores the Context and onDetach clears it, so helpers that check it do nothing,
 * or return -1, once the fragment is detached.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;

import app.im3.FragmentListener;

public class IMBaseFragment extends Fragment implements View.OnTouchListener{

    public boolean isLive;//true：是直播相关的界面 false:不是

    public int height;//直播时候用到的app层的高度值
    /**
     * Parent passed to onCreateView and resized by applyContainerHeight; it is null when the
     * fragment has no parent view.
     */
    public ViewGroup container;

    public Context context;
    public ImageView leftIcon;
    public TextView rightText;
    public ImageView rightIcon;
    public Bundle args;

    public LinearLayout twoTabLayout;
    public TextView titleOne;
    public TextView titleTwo;
    public TextView titleView;

    /**
     * toolbar container found in the inflated bar layout
     */
    public View  contentView;

    public ViewGroup rootLayout;

    // listener to handle toolbar left icon event
    public FragmentListener toolbarListener;

    /**
     * Layout id of the content area that onCreateView inflates below the toolbar; subclasses
     * override it, since this default of 0 names no layout resource.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Live mode turns on only when a bundle exists and its "height" is positive; a missing key
        // reads as 0 and leaves isLive false, so the normal toolbar and a full-height container
        // are used.
        Bundle args = getArguments();
        if (null != args) {
            height = args.getInt("height");
            if (height > 0) {
                isLive = true;
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        ViewGroup.LayoutParams lp;
        // content view
        rootLayout = new FrameLayout(context);
        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        // Inflating with rootLayout as parent but not attached makes the inflater build
        // FrameLayout params from the layout's attributes, and FrameLayout params are
        // MarginLayoutParams, which is why the cast below holds.
        View contentView = inflater.inflate(getLayoutId(), rootLayout, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Pushes the content down by the toolbar height, added to any top margin the layout
        // already declares, e.g. 8px declared plus a 48px toolbar gives 56px.
        params.topMargin += (int) context.getResources().getDimension(R.dimen.toolbar_height);
        rootLayout.addView(contentView, params);

        // bar layout
        View barView;
        // The toolbar is attached after the content, so it is drawn on top of it at the top edge;
        // inflate with a root returns the root itself, so barView is rootLayout.
        if (isLive) {
             barView = inflater.inflate(R.layout.im_common_toolbar_live, rootLayout);
        } else {
             barView = inflater.inflate(R.layout.im_common_toolbar, rootLayout);
        }
        // Runs here because the container is only known once onCreateView has been called.
        applyContainerHeight();

        // Searched across the whole root tree; initToolbar looks its views up inside this one, so
        // it must be set first.
        this.contentView = barView.findViewById(R.id.rl_content);
        initToolbar();
        // Together with onTouch returning true, the root consumes any touch its children leave
        // unhandled, so those touches do not reach views behind this fragment.
        rootLayout.setOnTouchListener(this);
        return rootLayout;
    }

    /**
     * Drops the Context and the toolbar listener; after this, left-icon clicks do nothing and the
     * context-checking helpers return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        toolbarListener = null;
    }


    /**
     * Hook for subclasses; the base returns false to report the touch as unhandled.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Same hook for key events, unhandled by default.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 获取资源
     *
     * @return dimension value in pixel
     */
    public int getDimensionPixel(int resId) {
        // getDimension returns a float pixel value that the cast truncates, e.g. 12.7 becomes 12;
        // -1 marks a detached fragment with no Context.
        if (context != null) {
            return (int) context.getResources().getDimension(resId);
        }
        return -1;
    }

    public final void initToolbar() {
        leftIcon = (ImageView) contentView.findViewById(R.id.iv_left_toolbar);
        titleView = (TextView) contentView.findViewById(R.id.tv_title_toolbar);
        rightIcon = contentView.findViewById(R.id.iv_right_toolbar);
        rightText = contentView.findViewById(R.id.tv_right_toolbar);
        twoTabLayout = contentView.findViewById(R.id.ll_two_tab_title);
        titleOne = contentView.findViewById(R.id.tv_title_one);
        titleTwo = contentView.findViewById(R.id.tv_title_two);

        // The right icon and text start hidden and the single title shown; setRightIcon and
        // selectTab change that later.
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);

        showTabTitle();

        // The left icon reports through onCreated(null) on the listener; with no listener set, the
        // click is ignored.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarListener != null) {
                    toolbarListener.onCreated(null);
                }
            }
        });
    }


    public final void showTabTitle() {
        twoTabLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    //===============================================================
    // third party interface/abilities

    public void setToolbarListener(FragmentListener listener) {
        this.toolbarListener = listener;
    }

    /**
     * Also makes the icon visible, since initToolbar hid it.
     */
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves the right icon, the right text and both tab titles, so it has to tell
     * them apart by the clicked view.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
        titleOne.setOnClickListener(listener);
        titleTwo.setOnClickListener(listener);
    }

    public void showKeyboard(EditText editText) {
        if (context != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to show even without a user request; like
            // hideKeyboard, this does nothing when detached.
            manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideKeyboard(EditText editText) {
        if (context != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Swaps the single title for the two-tab header and colours the chosen tab common_333333; the
     * other tab gets black in live mode and common_999999 otherwise. It reads context without a
     * check, so it needs an attached fragment.
     */
    public void selectTab(boolean leftSelect) {
        twoTabLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        if (leftSelect) {
            titleOne.setTextColor(context.getResources().getColor(R.color.common_333333));
            if (isLive) {
                titleTwo.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                titleTwo.setTextColor(context.getResources().getColor(R.color.common_999999));
            }

        } else {
            titleTwo.setTextColor(context.getResources().getColor(R.color.common_333333));
            if (isLive) {
                titleOne.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                titleOne.setTextColor(context.getResources().getColor(R.color.common_999999));
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // eat event
        return true;
    }

    /**
     * In live mode the parent is fixed to the height from the arguments, e.g. 600 gives a 600px
     * container; otherwise the parent fills its own parent. Does nothing without a container.
     */
    public final void applyContainerHeight() {
        if (container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (isLive) {
                params.height = height;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            }
            container.setLayoutParams(params);
        }
    }

    /**
     * The bundle is not read; the height and isLive stored by onCreate are applied again to the
     * current container.
     */
    public void reapplyHeight(Bundle args) {
        // reset parent container height
        applyContainerHeight();
    }
}
