package com.sohu.qianfan.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens. A screen with a title bar sets its layout through
 * setContentViewWithTitle: the layout goes under a toolbar that shows the title, and the toolbar's
 * back arrow goes back like the back key.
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
    public BaseActivity A = this;

    /**
     * The layout and toolbar of the last setContentViewWithTitle; null before it.
     */
    public ToolbarContainer toolbarContainer;

    public void setContentViewWithTitle(int layoutRes, String title) {
        toolbarContainer = new ToolbarContainer(this, layoutRes);
        setContentView(toolbarContainer.getContainer());
        setSupportActionBar(toolbarContainer.getToolbar());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title);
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
