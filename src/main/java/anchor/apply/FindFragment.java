/*
 * Discovery tab of the home page. It shows an auto-scrolling banner carousel, a tab strip over a
 * pager of child fragments, and shortcut entries for tasks, search and the mall. Views are set up
 * through the BaseFragment hooks initView, bindListeners and initData. Banners are requested once
 * the activity is created, and GiftDialogCallback delivers them to showBanners. Auto-scroll stops
 * on pause or hide and restarts on resume or show, and hide/show changes are forwarded to visible
 * children that implement VisibilityListener.
 */
package anchor.apply;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.HomePagerAdapter2;
import app.dialog.LoginDialog;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.SwitchConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.task.TaskActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.search.SearchActivity;
import com.sohu.qianfan.ui.activity.WebViewActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.view.BannerRenderer;
import com.sohu.qianfan.view.InfiniteIndicatorLayout;
import com.sohu.qianfan.view.PagerSlidingTabStrip;
import stats.report.StatParams;
import stats.report.StatReporter;

import java.util.List;
import app.util2.AppUtils;

public class FindFragment extends BaseFragment implements View.OnClickListener,
        BannerRenderer.OnBannerClickListener {

    private HomePageActivity activity2;
    private TextView workText;
    private TextView markText;
    private FrameLayout searchLayout;
    private InfiniteIndicatorLayout bannerLayout;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private HomePagerAdapter2 pagerAdapter;

    List<BannerBean> banners;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unconditional cast: the fragment may only be attached to a HomePageActivity, otherwise
        // this throws ClassCastException.
        activity2 = (HomePageActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banners are requested once the host activity exists; the result arrives asynchronously
        // in showBanners.
        loadBanners();
    }

    @Override
    public void initView(View rootView) {
        bannerLayout = (InfiniteIndicatorLayout) rootView.findViewById(R.id.rl_app_banner_layout);
        workText = (TextView) rootView.findViewById(R.id.tv_find_work);
        markText = (TextView) rootView.findViewById(R.id.tv_find_mark);
        searchLayout = (FrameLayout) rootView.findViewById(R.id.fl_find_search);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pst_find_tab);
        pager = (ViewPager) rootView.findViewById(R.id.vp_find_pager);
    }

    @Override
    protected void bindListeners() {
        workText.setOnClickListener(this);
        markText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each shortcut is shown or hidden by its SwitchConfig flag; INVISIBLE keeps the layout
        // space it takes.
        markText.setVisibility(SwitchConfig.shopDiscoverSwitch ? View.VISIBLE : View.INVISIBLE);
        workText.setVisibility(SwitchConfig.newHandDiscoverSwitch ? View.VISIBLE : View.INVISIBLE);

        pagerAdapter = new HomePagerAdapter2(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_find_work:
                // Tasks need a logged-in user; otherwise a login dialog appears instead.
                if (AppUtils.isLoggedIn()) {
                    TaskActivity.start(activity2);
                } else {
                    LoginDialog.show(activity2, R.string.login_hints);
                }
                break;
            case R.id.fl_find_search:
                SearchActivity.start(activity2);
                break;
            case R.id.tv_find_mark:
                MallActivity.start(activity2);
                break;

        }

    }


    void showBanners(List<BannerBean> banners) {

        if (banners == null) {
            return;
        }
        // Scrolling stops and the old slides are removed before the new ones are added, so a
        // repeated load replaces the carousel rather than appending to it.
        bannerLayout.stopAutoScroll();
        bannerLayout.removeAllSliders();

        for (BannerBean banner : banners) {

            BannerRenderer renderer = new BannerRenderer(activity2, banner);
            bannerLayout.addSlider(renderer);
            // Clicks on each slide are routed to onBannerClick.
            renderer.setListener(this);
        }

        bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        bannerLayout.startAutoScroll();
    }

    private void loadBanners() {
        ApiRequests.getDefaultBanners(new GiftDialogCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume and onHiddenChanged, this keeps the carousel scrolling only while
        // the fragment is on screen.
        bannerLayout.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerLayout.startAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            bannerLayout.stopAutoScroll();
        } else {
            bannerLayout.startAutoScroll();
        }
        // The hidden flag goes only to child fragments that are currently visible and implement
        // VisibilityListener; other children get no notice.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof VisibilityListener) {
                    ((VisibilityListener) fragment).onVisibilityChanged(hidden);
                }
            }
        }
    }

    /**
     * 首页子视图需要监听当前Fragment是否Visible来update、start时钟等
     */
    public interface VisibilityListener {
        /**
         * hidden is true when the home fragment has just been hidden and false when it is shown
         * again.
         */
        void onVisibilityChanged(boolean hidden);
    }

    @Override
    public void onBannerClick(BannerBean banner) {

        // Banners without a link are ignored and not reported.
        if (TextUtils.isEmpty(banner.getLinkUrl())) {
            return;
        }

        StatReporter.reportEvent("home|banner", StatParams.getInstance());

        if (banner.getLinkUrl().startsWith("http://") || banner.getLinkUrl().startsWith("https://")) {
            WebViewActivity.start(activity2, banner.getLinkUrl());
        }
        if (banner.getLinkUrl().startsWith("roomid://")) {
            LivePreloader.preLoad(banner.getLinkUrl().replace("roomid://", ""), null, activity2);
        }
    }

}
