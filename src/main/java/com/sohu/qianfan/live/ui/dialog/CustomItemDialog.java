/*
 * Shows a bottom-anchored dialog with a vertical list of text rows and a cancel button, and
 * reports row taps to one listener. The rows are built in code rather than inflated. Each row is a
 * vertical LinearLayout holding a TextView at child 0 and a divider at child 1, and the binding
 * step reads them by those indexes. Because the adapter is created in onContentReady, setData and
 * setItemsFromStrings need that method to have run first. Row clicks go from the adapter to
 * mListener, which is cleared when the window detaches.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomItemDialog extends BaseGravityDialog {

    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * Receives row taps; while it is null, taps are ignored, and onDetachedFromWindow sets it back
     * to null.
     */
    public ItemClickListener mListener;


    /**
     * Holds the text and optional style of one row. A textColor or textSize of 0 means the row
     * view keeps its current value, so the shorter constructors leave both fields at 0 and apply
     * no style.
     */
    public static class CustomItem {
       public int textColor;
       public float textSize;
       public String text;

        public CustomItem(String text, int textColor, float textSize) {
            this.textColor = textColor;
            this.textSize = textSize;
            this.text = text;
        }

        public CustomItem(String text, int textColor) {
           this.textColor = textColor;
            this.text = text;
        }

        public CustomItem(String text) {
            this.text = text;
        }
    }

    public interface ItemClickListener {
        void onItemClick2(CustomItemDialog dialog , View view, int pos);
    }


    /**
     * Replaces the adapter's rows. A null or empty list is ignored, so this cannot clear the list.
     */
    public void setData( List<CustomItem> list) {
        if (list != null && list.size() > 0) {
            adapter.setNewData(list);
        }

    }

    /**
     * Wraps each string in a CustomItem with color and size 0, so no row style is changed; a null
     * or empty array changes nothing. Example: {"A","B"} yields two rows showing A and B.
     */
    public void setItemsFromStrings(String[] mexcites) {
        if (mexcites != null && mexcites.length > 0) {
            List<CustomItem> list = new ArrayList<>();
            for (String str : mexcites) {
                list.add(new CustomItem(str , 0 , 0));
            }

            setData(list);
        }

    }

    @Override
    public void onContentReady(View view) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the content behind the dialog to half strength.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rcv_item_customdialog);
       // Starts with no data; rows only arrive through setData.
       adapter = new BaseQuickAdapter<CustomItem, BaseViewHolder>(null) {
           @Override
           public void convert(BaseViewHolder helper, CustomItem item) {

              LinearLayout rootView =  (LinearLayout) helper.itemView;
              TextView itemView = (TextView) rootView.getChildAt(0);
              View bottomLine = rootView.getChildAt(1);
              // Visibility is set in both branches because row views are reused, so a divider
              // hidden for a former last row must be shown again.
              if(helper.getAdapterPosition() == getItemCount() - 1){
                  bottomLine.setVisibility(View.GONE);
              }else {
                  bottomLine.setVisibility(View.VISIBLE);
              }

               // Picks the corner shape by position: a single row gets all corners, the first of
               // several gets top corners, the last gets bottom corners, and middle rows get plain
               // white. Example with 3 rows: row 0 top, row 1 plain, row 2 bottom.
               if (getItemCount() <= 1) {
                   itemView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_corner_26);
               } else if (helper.getAdapterPosition() == 0) {
                   itemView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_top_corner_24);
               } else if (helper.getAdapterPosition() == getItemCount() -1) {
                   itemView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_bottom_corner_24);
               } else {
                   itemView.setBackgroundColor(Color.parseColor("#ffffff"));
               }


               // Empty text, and below it a zero size or zero color, leave the view's current
               // value in place, so a color value of 0 can never be applied.
               if(!TextUtils.isEmpty(item.text)) {
                   itemView.setText(item.text);
               }
                float textSize =  item.textSize;
                if(textSize != 0) {
                    itemView.setTextSize(textSize);
                }

                int color = item.textColor;
                if(color != 0) {
                    itemView.setTextColor(color);
                }
           }

           @Override
           public View getItemView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
             LinearLayout rootView = new LinearLayout(context);
               rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
               rootView.setOrientation(LinearLayout.VERTICAL);

               TextView itemView = new TextView(context);
               int height = context.getResources().getDimensionPixelSize(R.dimen.px_112);
               itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , height));
               itemView.setBackgroundColor(Color.parseColor("#ffffff"));
               itemView.setGravity(Gravity.CENTER);
               itemView.setTextSize(18);
               itemView.setTextColor(context.getResources().getColor(R.color.common_333333));
               rootView.addView(itemView);

               View bottomLine = new View(context);
               bottomLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
               bottomLine.setBackgroundResource(R.drawable.shape_line_1px_cccccc);
               // The divider starts hidden; convert decides its visibility for each position.
               bottomLine.setVisibility(View.GONE);
               rootView.addView(bottomLine);
               return rootView;
           }
       };

       adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               if(mListener != null) {
                   // Passes the dialog itself so the callback can dismiss it.
                   mListener.onItemClick2(CustomItemDialog.this , view  ,position);
               }
           }
       });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(recyclerView);

    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the listener before the base detach runs, so no later tap reaches it.
        clearListener();
        super.onDetachedFromWindow();
    }

    public CustomItemDialog(Context context) {
        super(context);
    }


    public void setListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_custom_item_dialog;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    public void clearListener() {
        mListener = null;
    }
}
