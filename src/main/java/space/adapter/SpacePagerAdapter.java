/*
 * Supplies one page to a ViewPager. titles holds a single padded title, so getCount returns 1 and
 * position 0 yields a SpaceLiveFragment built from spaceName. Any other position throws
 * IllegalStateException.
 */
package space.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.space.ui.SpaceLiveFragment;

import java.util.Arrays;
import java.util.List;

public class SpacePagerAdapter extends FragmentPagerAdapter {
    public static final String PAGE_TITLE = "  直播回放  ";
    /**
     * Arrays.asList gives a fixed-size list, so titles cannot grow past its one entry.
     */
    private List<String> titles = Arrays.asList(PAGE_TITLE);
    private String spaceId;
    private String spaceName;

    public SpacePagerAdapter(FragmentManager fm, String spaceId, String spaceName) {
        super(fm);
        this.spaceId = spaceId;
        this.spaceName = spaceName;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // spaceName holds the uid the host passes second, which is the user id the page lists.
                return SpaceLiveFragment.newInstance(spaceName);
            default:
                throw new IllegalStateException("error : SpacePagerAdapter get fragment fail, position = " + position);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 throw IndexOutOfBoundsException from the list.
        return titles.get(position);
    }
}
