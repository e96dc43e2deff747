package com.sohu.qianfan.base;

import android.util.TypedValue;
import com.sohu.qianfan.R;
import android.view.Gravity;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The base of the app's screens. A screen with a title bar sets its layout through
 * setContentViewWithTitle: the layout goes under a toolbar that shows the title, and the toolbar's
 * back arrow goes back like the back key. The toolbar's right end holds a text view that a screen
 * fills in initRightTitle (a "save" or "filter" action, ...), and left of it an icon that a screen
 * sets in initRightIcon (share, save, ...). initLeftButton gets the toolbar's back arrow, for a screen
 * that hides it or handles it itself.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * This screen, under the names its screens use for it.
     */
    public BaseActivity context = this;
    public BaseActivity mContext = this;
    public BaseActivity activity = this;
    public BaseActivity mActivity = this;
    public BaseActivity baseActivity = this;
    public BaseActivity hostActivity = this;
    public BaseActivity thisActivity = this;

    /**
     * The layout and toolbar of the last setContentViewWithTitle; null before it.
     */
    public ToolbarContainer toolbarContainer;

    /**
     * The text at the toolbar's right end; empty unless initRightTitle fills it.
     */
    public TextView rightTitleView;

    /**
     * The icon at the toolbar's right end; empty unless initRightIcon sets an image.
     */
    public ImageView rightIconView;

    /**
     * A text at the toolbar's left end that closes the screen like the back key; hidden unless
     * styleCancelButton shows it.
     */
    public TextView leftTitleView;

    public void setContentViewWithTitle(int layoutRes, String title) {
        toolbarContainer = new ToolbarContainer(this, layoutRes);
        setContentView(toolbarContainer.getContainer());
        setSupportActionBar(toolbarContainer.getToolbar());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title);
        rightTitleView = new TextView(this);
        rightTitleView.setId(R.id.tv_right_toolbar);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        rightTitleView.setPadding(padding, 0, padding, 0);
        rightTitleView.setGravity(Gravity.CENTER);
        toolbarContainer.getToolbar().addView(rightTitleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        initRightTitle(rightTitleView);
        rightIconView = new ImageView(this);
        rightIconView.setPadding(padding, 0, padding, 0);
        rightIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        toolbarContainer.getToolbar().addView(rightIconView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        initRightIcon(rightIconView);
        leftTitleView = new TextView(this);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTitleView.setPadding(padding, 0, padding, 0);
        leftTitleView.setGravity(Gravity.CENTER);
        leftTitleView.setVisibility(View.GONE);
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarContainer.getToolbar().addView(leftTitleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        styleCancelButton(leftTitleView);
        ImageButton backButton = findNavigationButton(toolbarContainer.getToolbar());
        if (backButton != null) {
            initLeftButton(backButton);
        }
        setupToolbar(toolbarContainer.getToolbar());
    }

    /**
     * The toolbar's navigation (back arrow) button: the child that shows the navigation icon.
     */
    private static ImageButton findNavigationButton(Toolbar toolbar) {
        Drawable icon = toolbar.getNavigationIcon();
        if (icon == null) {
            return null;
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == icon) {
                return (ImageButton) child;
            }
        }
        return null;
    }

    /**
     * Called once the title bar is set up, with its back arrow: a screen may hide it or give it
     * its own click listener (by default it goes back like the back key).
     */
    public void initLeftButton(ImageView backButton) {
    }

    /**
     * Called last, when the toolbar and its views are in place: a screen may add its own views to it
     * or rearrange them.
     */
    protected void setupToolbar(Toolbar toolbar) {
    }

    /**
     * A screen that lays out its own toolbar hands its views over: the title view shows the
     * screen's title, the left view goes back like the back key, and the right icon and text take
     * the place of the toolbar's own.
     */
    public void setToolbarTitleView(TextView titleView) {
        titleView.setText(getTitle());
    }

    public void setToolbarLeftView(ImageView leftView) {
        leftView.setOnClickListener(v -> onBackPressed());
    }

    public void setToolbarRightView(ImageView rightView) {
        rightIconView = rightView;
    }

    public void setToolbarRightTextView(TextView rightText) {
        rightTitleView = rightText;
    }

    /**
     * Called once the title bar is set up: a screen with a right-hand action sets its text and
     * click listener here.
     */
    public void initRightTitle(TextView rightTitle) {
    }

    /**
     * Called once the title bar is set up: a screen with a right-hand icon sets its image and click
     * listener here.
     */
    public void initRightIcon(ImageView rightIcon) {
    }

    /**
     * Called once the title bar is set up, with the hidden left-hand text: a screen that closes by
     * a "cancel" text sets its text and shows it here.
     */
    protected void styleCancelButton(TextView cancelText) {
    }

    public void setContentViewWithTitle(int layoutRes, int titleRes) {
        setContentViewWithTitle(layoutRes, getString(titleRes));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
