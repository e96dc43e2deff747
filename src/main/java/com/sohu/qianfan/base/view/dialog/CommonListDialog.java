/*
 * Builds the whole layout in code in the constructor, a white vertical column of a hidden title, a
 * hidden message and a RecyclerView, and sets it as the dialog's content. setTitle and setMessage
 * fill and show those text views and return the dialog, so calls can be chained before show. The
 * inner adapter reads the items array and, on a tap, passes the row's current position to the item
 * click listener; nothing in this class dismisses the dialog.
 */
package com.sohu.qianfan.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;

/**
 * A dialog with an optional title and message over a list of text items. A tap on an item tells
 * the item click listener (the list, the item's view, its position); the listener decides whether
 * the dialog closes.
 */
public class CommonListDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final RecyclerView listView;
    private final String[] items;
    private ItemClickListener itemClickListener;

    public CommonListDialog(Context context, String[] items) {
        super(context);
        // A null array becomes an empty one, so getItemCount returns 0 and onBindViewHolder never
        // indexes null.
        this.items = items == null ? new String[0] : items;
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 280));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        // Stays hidden until setTitle is given non-empty text; the message view below works the
        // same way with setMessage.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        // Integer halving: a 44-pixel pad gives 22 pixels above and below the message.
        messageView.setPadding(pad, pad / 2, pad, pad / 2);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new ItemAdapter());
        // With WRAP_CONTENT the list is as tall as its rows, 48dp each.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white column visible, without the
            // window's own frame around it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public CommonListDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonListDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonListDialog setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.33 is 13.3, plus
     * 0.5 is 13.8, which gives 13.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(parent.getContext(), 48)));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time rather than captured at
                    // bind, so a row that has moved reports where it is now; NO_POSITION, as
                    // during a removal, is ignored.
                    int pos = holder.getAdapterPosition();
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        // The RecyclerView is passed as the first argument, then the tapped row's
                        // view and its position in items.
                        itemClickListener.onItemClick(listView, v, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}
