/*
 * Reuses page views through a ViewRecycler. destroyItem detaches a page and files it as scrap
 * under its position and view type. instantiateItem takes scrap of the same type, preferring the
 * same position, and hands it to getView2 as convertView. The page object is the view itself,
 * which is why isViewFromObject compares identity.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 一个利于复用View的PagerAdapter。
 * 
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	
	/**子类必须实现该方法返回View视图
	 * @param position 该View所在的数据源的position
	 * @param convertView 如果不为空，必须复用该View
	 * @param container 该View所要放置的父容器
	 * @return 包含该数据的视图
	 */
	public abstract View getView2(int position, View convertView, ViewGroup container);
	
	/**
	 * viewType等于INVALID_POSITION的View不会复用
	 */
	public static final int INVALID_POSITION = -1;

	public final ViewRecycler recycleBin;

	public RecyclingPagerAdapter(ViewRecycler recycleBin) {
		this.recycleBin = recycleBin;
		// getViewTypeCount runs during construction, before subclass field initializers, so an
		// override must not depend on subclass fields.
		recycleBin.setViewTypeCount(getViewTypeCount());
	}

	public ViewRecycler getRecycleBin() {
		return recycleBin;
	}
	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}
	

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	//复用数据源的视图
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((View)object);
		container.removeView(view);
		int viewType = getViewType(position);
		if (viewType!=INVALID_POSITION) {
			recycleBin.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int viewType = getViewType(position);
		// A type of INVALID_POSITION gets no scrap view, matching destroyItem, which never files
		// such a view.
		View convertView = getView2(position, viewType!=INVALID_POSITION?recycleBin.getScrapView(position, viewType):null, container);
		container.addView(convertView);
		return convertView;
	}
	
	/**
	 * 返回View类型的数量，必须和getViewType方法返回值对应。默认为1
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * 用于指定数据对应的view类型索引。默认为1的情况不用重写该方法
	 * 
	 * @param position
	 *            该视图数据的索引
	 * @return 是一个0到getViewTypeCount() - 1的Integer,如果返回INVALID_POSITION将不会复用该View
	 */
	public int getViewType(int position) {
		return 0;
	}
	public ChangeObserver observer;
	@Override
	public void notifyDataSetChanged() {
		// The recycler is cleared and the observer told before the pager itself rebinds its pages.
		recycleBin.clear();//将当前活动的View移入缓存
		if (observer!=null) {
			observer.onChanged();
		}
		super.notifyDataSetChanged();
	}
	
	public static interface ChangeObserver{
		public void onChanged();
	}

	public ChangeObserver getObserver() {
		return observer;
	}
	public void setObserver(ChangeObserver observer) {
		this.observer = observer;
	}
}
