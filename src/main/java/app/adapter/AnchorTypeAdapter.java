/*
 * Shows a list of strings as a single-selection RecyclerView list. The row at selectedIndex is
 * drawn selected, in larger text and on a rounded background, and every other row is drawn plain.
 * Each bind installs an AnchorTypeClickListener for its position, which forwards taps to the
 * OnItemClickListener set here. The adapter never moves the selection on its own, so the caller
 * must call setSelectedIndex to move the highlight.
 */
package app.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;

import java.util.ArrayList;

public class AnchorTypeAdapter extends RecyclerView.Adapter<AnchorTypeAdapter.AnchorTypeViewHolder> {

	private Context context;
	private ArrayList<String> items;

	OnItemClickListener itemClickListener;

	/**
	 * Position drawn as selected; it starts at the first row. A value outside 0..size-1 leaves
	 * every row unselected.
	 */
	private int selectedIndex = 0;
	/**
	 * Sizes go to TextView.setTextSize, which reads them as scaled pixels: 15 for the selected row
	 * and 14 for the rest.
	 */
	private int selectedTextSize = 15;
	private int unselectedTextSize = 14;

	public AnchorTypeAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Rebinds every row so that both the previously selected row and the newly selected row
		// redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public AnchorTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(AnchorTypeViewHolder holder, int position) {
        bindHolder(holder, position);
	}

	static class AnchorTypeViewHolder extends RecyclerView.ViewHolder {

		private TextView label;

		AnchorTypeViewHolder(View view) {
			super(view);
			label = (TextView) view.findViewById(R.id.tv_anchor_type);
		}
	}

    public AnchorTypeViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_anchor_type, parent, false);
        AnchorTypeViewHolder holder = new AnchorTypeViewHolder(v);
        return holder;
    }

    public void bindHolder(AnchorTypeViewHolder holder, int position) {
        // A new listener is made on each bind and captures this position, so a recycled view
        // reports the row it now shows.
        holder.label.setOnClickListener(new AnchorTypeClickListener(this, position));
        holder.label.setText(items.get(position));
        // Both branches set the selected state, text size and background, because a recycled
        // holder keeps whatever its previous row left.
        if (position == selectedIndex) {
            holder.label.setSelected(true);
            holder.label.setTextSize(selectedTextSize);
            holder.label.setBackgroundResource(R.drawable.shape_soild_cb9c64_rect_corner_8);
        } else {
            holder.label.setSelected(false);
            holder.label.setTextSize(unselectedTextSize);
            holder.label.setBackgroundResource(R.color.transparent);
        }
    }

	public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

}
