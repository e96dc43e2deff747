/*
 * Supplies the pages of another user's space, identified by guestId, to a FragmentPagerAdapter.
 * SwitchConfig.myVideo chooses the layout. When it is true the pages are video, community and
 * profile; when false they are community and profile only. getCount, getItem and getPageTitle all
 * read this switch. Fragments are cached per position through soft references and reused while the
 * GC keeps them. getViewProvider exposes a page's fragment when it implements ViewProvider.
 */
package app.space.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.space.ui.SpaceAnchorProfileFragment;
import com.sohu.qianfan.space.ui.SpaceCummunityFragment;
import com.sohu.qianfan.space.ui.SpaceVideoFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.runtime.SwitchConfig;

import ui.scroll.ViewProvider;
import ui.scroll.ViewProviderSource;

/**
 * 他人界面
 */
public class SpaceFragmentAdapter extends FragmentPagerAdapter implements ViewProviderSource {

    /**
     * ViewId 列表
     */
    public List<Integer> pageIds = new ArrayList<>();

    /**
     * 记录 Fragment 软引用
     */
    public List<SoftReference<Fragment>> fragmentRefs = new ArrayList<>();

    /**
     * These names fit the myVideo layout. When the switch is off, slot 0 holds the community
     * fragment and slot 1 the profile fragment.
     */
    private static final int POS_VIDEO = 0;
    private static final int POS_DYNAMIC = 1;
    private static final int POS_PROFILE = 2;

    public final FragmentManager fragmentManager;

    public SpaceFragmentAdapter(FragmentManager fm, String guestId) {
        super(fm);

        fragmentManager = fm;
        this.guestId = guestId;

        //----------单个添加需要，此处添加新的ViewId---------------
        pageIds.add(R.id.space_guest_video);
        // pageIds always holds three ids in a fixed order, whatever the switch says. getPageId(1)
        // gives space_guest_pager in both layouts, even when that slot shows the profile page.
        pageIds.add(R.id.space_guest_pager);
        pageIds.add(R.id.space_guest_anchor_profile);
    }

    /**
     * 按位置复用或创建 Fragment
     */
    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;
        // A cached fragment is reused only if the list reaches pos and its soft reference has not
        // been cleared. Otherwise a new fragment is created and cached.
        if (fragmentRefs.size() > pos && fragmentRefs.get(pos).get() != null) {
            fragment = fragmentRefs.get(pos).get();
        } else {
            switch (pos) {
                case POS_VIDEO:
                    if (SwitchConfig.myVideo) {
                        fragment = SpaceVideoFragment.newInstance(guestId);
                    } else {
                        fragment = SpaceCummunityFragment.newInstance(guestId);
                    }
                    break;
                case POS_DYNAMIC:
                    if (SwitchConfig.myVideo) {
                        fragment = SpaceCummunityFragment.newInstance(guestId);
                    } else {
                        fragment = SpaceAnchorProfileFragment.Companion.newInstance(guestId);
                    }
                    break;
                case POS_PROFILE:
                    fragment = SpaceAnchorProfileFragment.Companion.newInstance(guestId);
                    break;
            }
            // A position outside 0 to 2 leaves fragment null, so nothing is cached and null is
            // returned.
            if (fragment != null) {
                // Empty references pad the list so set(pos) cannot go out of bounds. For example,
                // a first call for pos 2 on an empty list adds three empty references, then fills
                // index 2.
                while (fragmentRefs.size() <= pos) {
                    fragmentRefs.add(new SoftReference<Fragment>(null));
                }
                fragmentRefs.set(pos, new SoftReference<>(fragment));
            }
        }

        return fragment;
    }

    public int getPageId(int position) {
        return pageIds.get(position);
    }

    @Override
    public int getCount() {
        // Three pages with the switch on, two with it off, matching the layouts chosen in getItem.
        return SwitchConfig.myVideo ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow getItem's layout. With the switch on: 视频, 动态, 资料. With it off: 动态, 资料. Any
        // other position gets an empty string.
        if (position == 0) {
            return SwitchConfig.myVideo ? "视频" : "动态";
        } else if (position == 1) {
            return SwitchConfig.myVideo ? "动态" : "资料";
        } else if (position == 2) {
            return "资料";
        }
        return "";
    }

    public String guestId;

    @Override
    public ViewProvider getViewProvider(int position) {
        // Each getItem call may create and cache a fragment if none is held. The second call
        // normally returns the same cached instance as the first.
        if (getItem(position) instanceof ViewProvider) {
            return (ViewProvider) getItem(position);
        }
        return null;
    }
}
