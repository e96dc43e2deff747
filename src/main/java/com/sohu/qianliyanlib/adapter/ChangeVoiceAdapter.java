/*
 * Feeds voice-change presets to a RecyclerView, padded by a head spacer at position 0 and a footer
 * spacer at the last position, so voice i sits at adapter position i + 1. Item rows carry their
 * voice index as a view tag. A tap reports the voice to the VoiceClickListener and moves the
 * selection mask, which is tracked through the set of views currently showing it. Binding the
 * selected row also reports that voice to the listener. clickDisabled blocks taps, and
 * selectionDisabled stops masks from being shown.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianliyanlib.model.ChangeVoice;
import com.sohu.videoedit.utils.BitmapUtils;
import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.sohu.qianfan.R;

import org.json.JSONException;

@NBSInstrumented
public class ChangeVoiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = ChangeVoiceAdapter.class.getSimpleName();

    private List<ChangeVoice> voices = new ArrayList<>();
    public static final int TYPE_HEAD = 0;//head
    public static final int TYPE_FOOTER = 1;//footer
    public static final int TYPE_ITEM = 2;//item
    /**
     * Views whose mask is shown; selectItem hides all of them and empties the set before masking
     * the tapped view.
     */
    HashSet<View> selectedViews = new HashSet<>();

    private LayoutInflater inflater;

    /**
     * An index into voices, not an adapter position; it defaults to the first voice.
     */
    private int selectedPosition = 0;

    private VoiceClickListener listener;

    private int itemWidth;
    private int itemHeight;
    private int iconSize;

    private Context context;
    /**
     * Width applied to both the head and footer spacers.
     */
    private int headWidth;

    //View related
    private View headView;
    private View footerView;
    private boolean clickDisabled;
    private boolean selectionDisabled;

    public interface VoiceClickListener {
        void onVoiceClick(View view, ChangeVoice voice) throws JSONException;
    }

    public ChangeVoiceAdapter(Context context, int itemWidth, int itemHeight, int iconSize, int headWidth) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.iconSize = iconSize;
        this.headWidth = headWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ChangeVoiceViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // The head view is inflated once and cached, and every later head holder wraps that
            // same view; the holder constructor compares against it to skip child lookups.
            if (this.headView == null) {
                this.headView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, parent, false);
                this.headView.getLayoutParams().width = headWidth;
            }
            return new ChangeVoiceViewHolder(this.headView);
        }
        if (viewType == TYPE_FOOTER) {
            if (this.footerView == null) {
                // The footer uses the same spacer layout and width as the head.
                this.footerView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, parent, false);
                this.footerView.getLayoutParams().width = headWidth;
            }
            return new ChangeVoiceViewHolder(this.footerView);
        }
        View view = this.inflater.inflate(R.layout.change_voice, parent, false);
        // The outer item box gets itemWidth by itemHeight, while the icon and its mask overlay are
        // both sized iconSize square.
        LayoutParams layoutParams = view.findViewById(R.id.image_sp_layout).getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        LayoutParams layoutParams2 = view.findViewById(R.id.image_sp_id).getLayoutParams();
        layoutParams2.width = iconSize;
        layoutParams2.height = iconSize;
        LayoutParams layoutParams3 = view.findViewById(R.id.image_sp_id_mengceng).getLayoutParams();
        layoutParams3.width = iconSize;
        layoutParams3.height = iconSize;
        ChangeVoiceViewHolder viewHolder = new ChangeVoiceViewHolder(view);
        // Only item rows get this click listener; the spacers are not clickable through this
        // adapter.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ChangeVoiceViewHolder)holder,position);
    }

    public void bindItemView(ChangeVoiceViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // The tag stores the voice index, which onClick reads back; for example, adapter
            // position 3 maps to voices index 2.
            holder.itemView.setTag(position - 1);
            // Each bind decodes the resource again and rounds it.
            Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), voices.get(position - 1).pic);
            holder.icon.setImageBitmap(BitmapUtils.toRoundBitmap(bmp));

            holder.nameView.setText(voices.get(position - 1).name);

            // Rebinding the selected row shows its mask again and calls the listener again, so the
            // listener fires on every bind of that row, not only on taps.
            if (this.selectedPosition == position - 1) {
                showMask(holder.itemView);
                try {
                    listener.onVoiceClick(holder.itemView, voices.get(position - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                hideMask(holder.itemView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head and position voices.size() + 1 is the footer. For example, with 3
        // voices, positions 1 to 3 are items and 4 is the footer. With an empty list the count is
        // 2, and only the head and footer exist.
        if (position == 0) return TYPE_HEAD;
        if (position == getItemCount() - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return voices.size() + 2;//head,footer 2位
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(TAG, "onClick ==== ");
        // When clicks are disabled, a tap neither notifies the listener nor changes the selection.
        if (this.clickDisabled) return;
        try {
            // The listener is told before the mask moves; a JSONException is only printed, and the
            // selection still changes.
            listener.onVoiceClick(v, voices.get((Integer) v.getTag()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectItem((Integer) v.getTag(), v);
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not alter it.
     */
    public void setVoices(List<ChangeVoice> voiceList) {
        this.voices.clear();
        this.voices.addAll(voiceList);
        notifyDataSetChanged();
    }

    public void setListener(VoiceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index and requests no rebind, so the mask follows at the next bind.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Only the given view gets the mask, every tracked view loses its own, and selectedPosition is
     * updated so that rebinding keeps the mask on the right row.
     */
    public void selectItem(int selectPosition, View view) {
        LogUtil.info(TAG, "setSelectItem view ？" + view);
        LogUtil.info(TAG, "setSelectItem selectPosition ？" + selectPosition);
        this.selectedPosition = selectPosition;
        for (View selectedView : selectedViews) {
            hideMask(selectedView);
        }
        selectedViews.clear();
        showMask(view);
    }

    private void hideMask(View view) {
        ImageView mask = view.findViewById(R.id.image_sp_id_mengceng);
        mask.setVisibility(View.GONE);
    }

    private void showMask(View view) {
        // With selection disabled, no mask is shown and the view is not tracked, while hideMask
        // still hides masks.
        if (this.selectionDisabled) return;
        ImageView mask = view.findViewById(R.id.image_sp_id_mengceng);
        mask.setVisibility(View.VISIBLE);
        selectedViews.add(view);
    }

    public boolean isClickDisabled() {
        return this.clickDisabled;
    }

    public void setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
    }

    public void setSelectionDisabled(boolean disabled) {
        this.selectionDisabled = disabled;
    }

    /**
     * item holder
     */
    public class ChangeVoiceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView maskView;
        TextView nameView;

        public ChangeVoiceViewHolder(View view) {
            super(view);

            // Spacer views have no icon or name children, so their holder fields stay null;
            // bindItemView skips them because it fills only TYPE_ITEM rows.
            if (itemView == headView) return;
            if (itemView == footerView) return;

            icon = (ImageView) view.findViewById(R.id.image_sp_id);
            nameView = (TextView) view.findViewById(R.id.audio_name);
            maskView = (ImageView) view.findViewById(R.id.image_sp_id_mengceng);
        }
    }
}
