/*
 * Pages fragments in a ViewPager; the page count and the page titles both come from the titles
 * list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import anchor.apply.MyCarFragment;
import anchor.apply.MyGuardFragment;
import anchor.apply.MyVipFragment;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;

	public HomePagerAdapter(FragmentManager fm, List<String> titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Each call builds a new fragment: position 0 gives MyVipFragment, 1 gives MyCarFragment
		// and 2 gives MyGuardFragment. Any other position returns null.
		switch (position) {
		case 0:
			fragment = new MyVipFragment();
			break;
		case 1:
			fragment = new MyCarFragment();
			break;
		case 2:
			fragment = new MyGuardFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the size of titles.
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
