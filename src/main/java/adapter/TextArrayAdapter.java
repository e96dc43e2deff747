/*
 * Shows each entry's text in a TextView inflated from the item layout. It keys sections by the
 * first character of that text, and the header view shows that same character. Both views are
 * recycled through holder objects stored as the view tag. Each layout must contain a TextView with
 * id android.R.id.text1. Text is taken from the entry itself when it is a CharSequence and from
 * toString() otherwise.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A simple array adapter that accepts a list that only contains textual
 * entries. Each entry will display the toString() value of each entry in a list
 * item, provided by a TextView.
 *
 * @param <T>
 *            The type of the contents of this adapter.
 */
public class TextArrayAdapter<T> extends BaseAdapter implements SectionKeyedAdapter {

	public class SectionViewHolder {
		public TextView textView;
	}

	public class ItemViewHolder {
		public TextView textView;
	}

	public static final String CLASS_TAG = TextArrayAdapter.class
			.getSimpleName();

	public LayoutInflater inflater;

	public List<T> items;

	public int headerResourceId;
	public int itemResourceId;

	public TextArrayAdapter(Context context, List<T> items,
			int headerResourceId, int itemResourceId) {
		init(context, items, headerResourceId, itemResourceId);
	}

	public TextArrayAdapter(Context context, T[] items, int headerResourceId,
			int itemResourceId) {
		// Arrays.asList returns a fixed-size list backed by the array, so later writes to the
		// array show up in this adapter.
		init(context, Arrays.asList(items), headerResourceId, itemResourceId);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	};

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public long getSectionId(int position) {
		T value = getItem(position);
		CharSequence s = (value instanceof CharSequence) ? (CharSequence) value
				: value.toString();
		// The key is the numeric value of the first character: "apple" gives 'a', which is 97.
		// "Apple" therefore falls in a different section. An entry whose text is empty, or that is
		// null, throws here.
		return (long) s.subSequence(0, 1).charAt(0);
	}

	@Override
	public View getSectionView(int position, View convertView,
			ViewGroup parent) {
		SectionViewHolder holder;

		// Inflates and caches the holder only for a new view. A recycled view must come from this
		// method, because its tag is cast to SectionViewHolder.
		if (convertView == null) {
			convertView = inflater
					.inflate(headerResourceId, parent, false);
			holder = new SectionViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		T value = getItem(position);
		CharSequence s = (value instanceof CharSequence) ? (CharSequence) value
				: value.toString();
		// Shows the same single leading character that getSectionId keys on.
		holder.textView.setText(s.subSequence(0, 1));

		return (convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
			holder = new ItemViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			// A recycled view must come from getView, because its tag is cast to ItemViewHolder.
			holder = (ItemViewHolder) convertView.getTag();
		}

		T value = getItem(position);

		if (value instanceof CharSequence) {
			holder.textView.setText((CharSequence) value);
		} else {
			holder.textView.setText(value.toString());
		}

		return (convertView);
	}

	/**
	 * Final because both constructors call it. It sets every field that the other methods read.
	 */
	public final void init(Context context, List<T> items, int headerResourceId,
			int itemResourceId) {
		this.items = items;
		this.headerResourceId = headerResourceId;
		this.itemResourceId = itemResourceId;

		inflater = LayoutInflater.from(context);
	}
}
