/*
 * Supplies a pager with three fixed pages: VIP at position 0, cars at 1 and guards at 2. getItem
 * creates each page fresh, and the page count and titles come from the titles list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import anchor.apply.MyCarFragment;
import anchor.apply.MyGuardFragment;
import anchor.apply.MyVipFragment;

import java.util.List;

public class MallTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	
	private List<String> titles;
	public MallTabAdapter(FragmentManager fm, List<String> titles) {
		super(fm);
		this.titles = titles;
	}

	/**
	 * Any position outside 0 to 2 returns null, so if the titles list is longer than three, the
	 * extra pages get null.
	 */
	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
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
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	

}
