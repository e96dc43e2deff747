/*
 * Bottom dialog with three swipeable tabs: guards (or super fans), audience and admins. Each tab
 * holds an inflated list layout that gets this dialog as its parent. The constructor builds the
 * tabs, which needs the views found in onContentReady to already be set. Each time the dialog is
 * shown, the guard and audience lists reload. On a page change, AudiencePageChangeListener calls
 * updateTabCount so that only the selected tab's title carries a count.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.ui.views.LiveShowAdminInfoLayout;
import com.sohu.qianfan.live.ui.views.LiveShowAudienceInfoLayout;
import com.sohu.qianfan.live.ui.views.LiveShowGuardInfoLayout;
import com.sohu.qianfan.live.ui.views.LiveShowLanreTixLayout;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.adapter.SparseTitleAdapter;
import app.live.controller.BlurBackground;
import app.live.controller.LiveDataManager;

public class AudienceDialog extends BaseGravityDialog {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Tab titles keyed by page index 0..2, shared with the adapter, so updateTabCount can rewrite
     * them in place before the strip is notified.
     */
    private SparseArray<String> titles;
    private LayoutInflater inflater;
    LiveShowAudienceInfoLayout audienceLayout;
    LiveShowGuardInfoLayout guardLayout;
    LiveShowAdminInfoLayout adminLayout;
    /**
     * Read once in the constructor; it decides both the first tab's title and which layout fills
     * page 0.
     */
    private boolean isSuperFans;

    public AudienceDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Must be read before initTabs, which uses it to pick the first page's title and layout.
        isSuperFans = LiveDataManager.getInstance().isSuperStar();
        initTabs();
        // applyBlur gets decorView, which onContentReady points at the content container.
        BlurBackground.getInstance().applyBlur(decorView, 375, true);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_audience;
    }

    @Override
    public void onContentReady(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_audience_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_audience);
        // Replaces the inherited decorView, so the blur set up in the constructor covers only this
        // content block.
        decorView = view.findViewById(R.id.ll_audience_content);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void show() {
        // The admin page is not reloaded here. Only the guard and audience lists refresh on each
        // show.
        super.show();
        if (audienceLayout != null) {
            audienceLayout.loadAudiences(false);
        }
        if (guardLayout != null) {
            guardLayout.loadGuards(false);
        }
    }

    /**
     * Uses viewPager and tabStrip, so it must run after onContentReady has found them. Called only
     * from the constructor.
     */
    private void initTabs() {
        titles = new SparseArray<>();
        SparseArray<View> viewSparseArray = new SparseArray<>();
        titles.put(0, context.getString(isSuperFans ? R.string.super_fans : R.string.guard));
        titles.put(1, context.getString(R.string.audiences));
        titles.put(2, context.getString(R.string.admin));
        if (isSuperFans) {
            // LiveShowLanreTixLayout must extend LiveShowGuardInfoLayout for this assignment to
            // compile. It takes the guard page's slot.
            guardLayout = (LiveShowLanreTixLayout) inflater.inflate(R.layout.layout_live_show_super_fans, null);
        } else {
            // Non-super-fans path: the regular guard list takes page 0.
            guardLayout = (LiveShowGuardInfoLayout) inflater.inflate(R.layout.layout_live_show_guard_info, null);
        }

        audienceLayout = (LiveShowAudienceInfoLayout) inflater.inflate(R.layout.layout_live_show_audience_info, null);
        adminLayout = (LiveShowAdminInfoLayout) inflater.inflate(R.layout.layout_live_show_admin_info, null);
        // Each page gets this dialog as its parent, so the pages can call back into it.
        guardLayout.setParentDialog(this);
        audienceLayout.setParentDialog(this);
        adminLayout.setParentDialog(this);

        viewSparseArray.put(0, guardLayout);
        viewSparseArray.put(1, audienceLayout);
        viewSparseArray.put(2, adminLayout);
        // Page keys 0..2 here match the title keys, so each view lines up with its title.
        SparseTitleAdapter sparseTitleAdapter = new SparseTitleAdapter(viewSparseArray, titles);
        viewPager.setAdapter(sparseTitleAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener reads guardLayout, audienceLayout and adminLayout, so those must all be set
        // before any page change.
        viewPager.addOnPageChangeListener(new AudiencePageChangeListener(this));
    }

    /**
     * @param index from 0 to 2, 0:guards, 1:audiences, 2:admins
     */
    public void updateTabCount(int index, int count) {
        // Calls for a tab that is not currently selected are ignored, so a late count from a
        // background page cannot relabel the strip.
        if (tabStrip.getSelectedPosition() != index) {
            return;
        }
        // All three titles are rewritten so that only the selected tab shows a count and the
        // others go back to plain titles. For example, index 1 with count 12 makes tab 1 its
        // literal prefix plus "(12)", while tabs 0 and 2 lose any earlier count.
        switch (index) {
            case 0:
                titles.put(0, getGuardTitle() + "(" + count + ")");
                titles.put(1, context.getString(R.string.audiences));
                titles.put(2, context.getString(R.string.admin));
                break;
            case 1:
                titles.put(0, getGuardTitle());
                titles.put(1, "观众(" + count + ")");
                titles.put(2, context.getString(R.string.admin));
                break;
            case 2:
                titles.put(0, getGuardTitle());
                titles.put(1, context.getString(R.string.audiences));
                titles.put(2, "管理员(" + count + ")");
                break;
            default:
                break;
        }
        tabStrip.notifyDataSetChanged();
    }

    /**
     * Same choice as the first title in initTabs, so page 0 keeps its label when a count is added
     * or removed.
     */
    private String getGuardTitle() {
        return context.getString(isSuperFans ? R.string.super_fans : R.string.guard);
    }
}
