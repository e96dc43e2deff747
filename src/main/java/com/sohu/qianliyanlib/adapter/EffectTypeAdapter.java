/*
 * Lists effect type names, with the selected one in yellow and the rest in white. setTypes
 * replaces the list and, if the given position is within it, selects that position, scrolls to it
 * and reports it. A tap on another name selects it, rebinds every row and reports the type through
 * TypeSelectListener. Only selectedPosition is kept, so the selection follows the position, not
 * the type.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qf.fuconfig.TypeBean;
import com.sohu.qianliyanlib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class EffectTypeAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_ITEM = 0;

    private RecyclerView recyclerView;

    private TypeSelectListener listener;

    /**
     * -1 means nothing is selected, so no row is highlighted.
     */
    private int selectedPosition = -1;

    private List<TypeBean> types = new ArrayList<>();

    private Context context;

    public EffectTypeAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The application context is kept only for color resource lookups.
        this.context = recyclerView.getContext().getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTypeView((TypeViewHolder)holder,position);
    }

    public void setTypes(List<TypeBean> types, int position) {

        this.types.clear();
        if (ListUtils.isNotEmpty(types)) {
            this.types.addAll(types);
        }
        // A position at or past the list size leaves selectedPosition unchanged and reports
        // nothing.
        if (position < this.types.size()) {
            selectedPosition = position;
            TypeBean type = this.types.get(position);
            recyclerView.scrollToPosition(position);
            // The listener is called before notifyDataSetChanged rebinds the rows.
            if (listener != null) {
                listener.onTypeSelected(type);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void bindTypeView(final TypeViewHolder holder, int position) {
        if (holder.getAdapterPosition() < types.size()) {
            // The shown type and the type captured for the click are both read through the adapter
            // position at bind time.
            final TypeBean type = types.get(holder.getAdapterPosition());
            holder.nameView.setText(type.name);
            if (selectedPosition == holder.getAdapterPosition()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.yellow1));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white1));
            }
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition != holder.getAdapterPosition()) {
                        selectedPosition = holder.getAdapterPosition();
                        // Rebinding all rows repaints both the old and the new highlight in one
                        // pass.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onTypeSelected(type);
                        }
                    }
                }
            });
        }
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.type_name);
        }
    }

    public TypeViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout root's own layout params are dropped.
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_type,null,false));
    }

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    public interface TypeSelectListener {
        void onTypeSelected(TypeBean type);
    }
}
